/*
 * Busy-polls the quick foreground-activity lookup until it reports a non-null activity that
 * differs from a given one, or until a 666 ms scheduled timeout expires. It then returns the new
 * activity, or absent on timeout.
 */
package net.quaritor.mobicontrol.appcontrol.blacklist.manual;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import net.quaritor.mobicontrol.appcontrol.ForegroundComponent;
import net.quaritor.mobicontrol.util.ActivityScheduler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Waits, within a short timeout, for the foreground activity to change from a given activity,
 * so a client can decide what to do next.
 */
public class ForegroundActivitiesTracker {
    private static final Logger LOGGER = LoggerFactory.getLogger(ForegroundActivitiesTracker.class);

    private static final Long TIMEOUT_PERIOD_MILLIS = 666L;

    private final ForegroundComponent foregroundComponent;
    private final ActivityScheduler activityScheduler;

    @Inject
    public ForegroundActivitiesTracker(final ForegroundComponent foregroundComponent, final ActivityScheduler activityScheduler) {
        this.foregroundComponent = foregroundComponent;
        this.activityScheduler = activityScheduler;
    }

    public Optional<ForegroundComponent.ActivityName> getForegroundActivityAfter(final ForegroundComponent.ActivityName oldActivity) {
        LOGGER.debug("begin");
        final ActivityScheduler.ScheduledActivity scheduledActivity = activityScheduler.schedule(TIMEOUT_PERIOD_MILLIS);
        ForegroundComponent.ActivityName newActivity = null;
        // There is no pause between polls, so the loop calls getForegroundActivityQuick repeatedly
        // for up to the timeout. Expiry is checked only between polls.
        while (newActivity == null && !scheduledActivity.isExpired()) {
            newActivity = trackForegroundActivityChangedFrom(oldActivity);
        }
        LOGGER.debug("end");
        // Absent means that, before expiry, only null or the old activity came back.
        return Optional.fromNullable(newActivity);
    }

    private ForegroundComponent.ActivityName trackForegroundActivityChangedFrom(final ForegroundComponent.ActivityName oldActivity) {
        final ForegroundComponent.ActivityName activityName = foregroundComponent.getForegroundActivityQuick();
        // A null reading and the old activity itself both count as no change. oldActivity must be
        // non-null, because equals is called on it.
        if (activityName != null && !oldActivity.equals(activityName)) {
            LOGGER.debug("{} to {}", oldActivity, activityName);
            return activityName;
        }
        return null;
    }
}
