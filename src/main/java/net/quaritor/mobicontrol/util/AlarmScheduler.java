package net.quaritor.mobicontrol.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.os.Build;

/**
 * Sets alarms that also fire while the device idles (doze).
 */
public final class AlarmScheduler {

    private AlarmScheduler() {
    }

    /**
     * Exact alarm when the app may set exact alarms, otherwise an inexact one; both are allowed
     * while idle.
     */
    public static void schedule(final AlarmManager alarmManager, final int type, final long triggerAtMillis,
                                final PendingIntent operation) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
            alarmManager.setAndAllowWhileIdle(type, triggerAtMillis, operation);
        } else {
            alarmManager.setExactAndAllowWhileIdle(type, triggerAtMillis, operation);
        }
    }
}
