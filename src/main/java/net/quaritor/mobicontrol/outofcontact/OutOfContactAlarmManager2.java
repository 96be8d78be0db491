/*
 * Base for the out-of-contact alarm scheduler: subclasses supply the platform alarm calls, while
 * this class keeps the active policy and works out when an alarm fires. start always calls stop
 * first, so an earlier policy's alarms are cleared and cancelled before new ones are scheduled.
 * Both methods are synchronized on the instance and share the policy field, which is null whenever
 * no alarms are active.
 */
package net.quaritor.mobicontrol.outofcontact;

import com.google.inject.Inject;

import java.util.List;

import net.quaritor.mobicontrol.log.Logger2;

public abstract class OutOfContactAlarmManager2 {

    /**
     * One minute; it is both the unit of an event's max disconnect time and the fallback delay
     * once that time has already passed.
     */
    public static final long DEFAULT_DELAY_MS = 60L * 1000;

    private final Logger2 logger;

    private OutOfContactPolicy2 policy;

    @Inject
    public OutOfContactAlarmManager2(final Logger2 logger) {
        this.logger = logger;
    }

    public synchronized void start(final OutOfContactPolicy2 policy, final long lastConnectedTime, boolean isResumeOnReboot) {
        stop();
        logger.debug("[OutOfContactAlarmManager][startAlarmManager] Start");

        if (policy == null || policy.getEventConfigurations().isEmpty()) {
            logger.debug("[OutOfContactAlarmManager][startAlarmManager] End");
            return;
        }

        // Stored only for a non-empty policy, so that stop later knows how many alarm indexes to
        // cancel.
        this.policy = policy;

        startAlarms(this.policy.getEventConfigurations(), lastConnectedTime, isResumeOnReboot);

        logger.debug("[OutOfContactAlarmManager][startAlarmManager] End");
    }

    public synchronized void stop() {
        if (policy == null || policy.getEventConfigurations().isEmpty()) {
            return;
        }

        logger.debug("[OutOfContactAlarmManager][stopOutOfContactAlarmManager] stopping the alarm manager..");
        // Clears alarms in general, then cancels each index from 0 up to the number of events in
        // the policy being stopped.
        clearAlarms();

        int count = policy == null ? 0 : policy.getEventConfigurations().size();
        for (int i = 0; i < count; i++) {
            logger.debug("OutOfContactAlarmManager: cancelling the alarm %s", i);
            cancelAlarm(i);
        }

        policy = null;
    }

    /**
     * Calculating the triggering time of the timer.
     *
     * @param event the current configuration of the advanced OOC action to run
     * @param lastConnectedTime last date time when it was connected
     * @param isResumeOnReboot true if the timer must resume on reboot or false otherwise
     * @return the triggering time of the timer
     */
    long calculateOocTimer(final OutOfContactEvent event, final long lastConnectedTime, final boolean isResumeOnReboot) {
        // Worked example with max disconnect time 5: the configured delay is 300000 ms. With
        // resume, 120000 ms already disconnected gives base + 180000, and 400000 ms disconnected
        // gives base + 60000. Without resume the elapsed time is ignored and the result is base +
        // 300000.
        final long configuredDelayTime = event.getMaxDisconnectTime() * DEFAULT_DELAY_MS;
        final long disconnectedTime = System.currentTimeMillis() - lastConnectedTime;
        long alarmTimer;
        if (disconnectedTime < configuredDelayTime && isResumeOnReboot) {
            alarmTimer = getBaseTime() + configuredDelayTime - disconnectedTime;
            logger.debug("[OutOfContactAlarmManager][calculateOocTimer] Applying OOC after %s mS", configuredDelayTime - disconnectedTime);
        } else if (disconnectedTime >= configuredDelayTime && isResumeOnReboot) {
            logger.debug("[OutOfContactAlarmManager][calculateOocTimer] Applying OOC after 60S");
            alarmTimer = getBaseTime() + DEFAULT_DELAY_MS;
        } else {
            logger.debug("[OutOfContactAlarmManager][calculateOocTimer] Applying OOC with shouldOocTimerResume=false");
            alarmTimer = getBaseTime() + configuredDelayTime;
        }
        return alarmTimer;
    }

    OutOfContactPolicy2 getPolicy() {
        return policy;
    }

    protected abstract void clearAlarms();

    protected abstract void cancelAlarm(int index);

    public abstract void startAlarms(List<OutOfContactEvent> eventConfigurations, long lastConnectedTime, boolean isResumeOnReboot);

    public abstract long getBaseTime();

    protected abstract void restartAlarm(int index);

}
