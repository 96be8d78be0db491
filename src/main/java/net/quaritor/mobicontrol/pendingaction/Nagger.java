/*
 * Broadcast receiver that keeps reminding the user about pending actions through a one-shot
 * elapsed-realtime alarm, shortening the gap after each alarm. scheduleNextCheck loads the
 * interval from settings when it is 0 (default 15 minutes), schedules the alarm, then cuts the
 * interval by one minute down to a floor of three. When the alarm fires, onReceive reminds the
 * user, or resets the interval to 15 minutes when nothing is pending. It then reschedules and
 * stores the interval, so a later instance resumes from it. cancel stops the outstanding alarm.
 */
package net.quaritor.mobicontrol.pendingaction;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingValue;
import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.util.AlarmScheduler;
import net.quaritor.mobicontrol.util.Preconditions2;

public class Nagger extends BroadcastReceiver {

    static final int ONE_MINUTE = 60000; // minute in millisecond
    static final int INITIAL_INTERVAL = ONE_MINUTE * 15; // the initial nagging interval: 15 minutes

    static final int MINIMUM_INTERVAL = ONE_MINUTE * 3;
    static final int DECREASE_INTERVAL = ONE_MINUTE; // 1 minute
    static final String NAGGING_INTERVAL = "nagging_interval";

    private static final String POLICY_CHECK = "policy";
    private static final String NAGGER_ACTION = "net.quaritor.mobicontrol.policy.messagebus.NAGGER";

    private final AlarmManager alarmManager;
    private final PendingActionManager pendingActionManager;
    private final Logger2 logger;
    private final SettingsStore settingsStorage;
    private final Intent schedulingIntent;
    /**
     * A value of 0 means not loaded yet. After each scheduling it already holds the delay for the
     * next alarm, because decreaseInterval runs right after the alarm is set.
     */
    private int annoyInterval; // annoying interval in millisecond
    private PendingIntent pendingIntent;
    /**
     * Tells cancel whether an alarm set by scheduleNextCheck may still be outstanding; cancel
     * clears it.
     */
    private boolean isPendingIntentActive;

    @Inject
    public Nagger(final AlarmManager alarmManager,
            final PendingActionManager pendingActionManager, final Logger2 logger, final SettingsStore settingsStorage) {

        Preconditions2.checkNotNull(pendingActionManager, "pendingActionManager parameter can't be null.");
        Preconditions2.checkNotNull(alarmManager, "alarmManager parameter can't be null.");
        Preconditions2.checkNotNull(logger, "logger parameter can't be null.");
        Preconditions2.checkNotNull(settingsStorage, "settingsStorage parameter can't be null.");

        this.alarmManager = alarmManager;
        this.pendingActionManager = pendingActionManager;
        this.logger = logger;
        this.settingsStorage = settingsStorage;
        // The same intent is used for every scheduling, so FLAG_CANCEL_CURRENT replaces the
        // previous pending intent rather than adding a second alarm.
        this.schedulingIntent = new Intent(NAGGER_ACTION);
    }

    public static IntentFilter getIntentFilter() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(NAGGER_ACTION);
        filter.addCategory("net.quaritor.mobicontrol");
        return filter;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // The reminder runs before scheduling, so an interval reset to 15 minutes applies to the
        // very next alarm. With nothing pending, the alarm is set 15 minutes out, the interval
        // drops to 14, and 14 is saved. With actions pending and 4 minutes left, the alarm comes
        // in 4, then 3, then every 3.
        requestUserAction();

        logger.debug("[Nagger][onReceive]Scheduling next run for " + getClass().getName());
        scheduleNextCheck(context);
        logger.debug("[Nagger][onReceive]Saving interval: " + annoyInterval);
        settingsStorage.updateEntry(Key2.of(POLICY_CHECK, NAGGING_INTERVAL), SettingValue.fromInt(annoyInterval));
    }

    public void scheduleNextCheck(final Context context) {

        if (annoyInterval == 0) {
            annoyInterval = getAnnoyInterval();
        }

        logger.debug("[Nagger][scheduleNextCheck]Setting up a new reminding event in %d minutes", annoyInterval / ONE_MINUTE);

        // FLAG_ONE_SHOT lets the pending intent fire once, and FLAG_CANCEL_CURRENT cancels a
        // matching earlier one. ELAPSED_REALTIME alarms do not wake a sleeping device; they are
        // delivered once it wakes.
        pendingIntent = PendingIntent.getBroadcast(context, 0, schedulingIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmScheduler.schedule(alarmManager, AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + annoyInterval, pendingIntent);
        isPendingIntentActive = Optional.fromNullable(pendingIntent).isPresent();
        decreaseInterval();
    }

    public void cancel() {
        if (isPendingIntentActive) {
            alarmManager.cancel(pendingIntent);
            isPendingIntentActive = false;
        }
        logger.debug("[Nagger][cancel] alarm cancelled");
    }

    private int getAnnoyInterval() {
        // The settings entry stores the value saved by onReceive; when it is absent, the 15-minute
        // default is used. The field is assigned here as well as returned.
        annoyInterval = (int) settingsStorage
                .getEntry(Key2.of(POLICY_CHECK, NAGGING_INTERVAL))
                .asInteger()
                .or(INITIAL_INTERVAL);

        logger.debug("[Nagger][getAnnoyInterval]loaded interval: " + annoyInterval);

        return annoyInterval;
    }

    private void requestUserAction() {
        // An empty pending list resets the interval to 15 minutes, so nagging starts slowly again
        // once new actions appear.
        if (pendingActionManager.getAllActions().isEmpty()) {
            logger.debug("[Nagger][requestUserAction]No actions pending.");
            annoyInterval = INITIAL_INTERVAL;
        } else {
            pendingActionManager.remindUser();
        }
    }

    private void decreaseInterval() {
        // 15 minutes becomes 14. 3.5 minutes becomes 2.5 and is raised to the 3-minute floor. Any
        // value at or below one minute, including a stored 0, jumps straight to 3 minutes.
        if (annoyInterval > DECREASE_INTERVAL) {
            annoyInterval -= DECREASE_INTERVAL;
            if (annoyInterval < MINIMUM_INTERVAL) {
                annoyInterval = MINIMUM_INTERVAL;
            }
        } else {
            annoyInterval = MINIMUM_INTERVAL;
        }
    }
}
