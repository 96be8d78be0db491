package net.quaritor.mobicontrol.lockdown.prevention;

import android.app.ActivityManager;
import android.content.Context;

import com.google.inject.Inject;

/**
 * Keeps the agent's earlier screens from being reached behind the kiosk.
 */
public class PreventionHelper {
    private final Context context;

    @Inject
    public PreventionHelper(final Context context) {
        this.context = context;
    }

    /**
     * Removes the agent's tasks from the recent screens.
     */
    public void clearHistory() {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return;
        }
        for (final ActivityManager.AppTask task : activityManager.getAppTasks()) {
            task.finishAndRemoveTask();
        }
    }
}
