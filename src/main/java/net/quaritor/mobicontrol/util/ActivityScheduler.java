package net.quaritor.mobicontrol.util;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 * Creates deadlines: a ScheduledActivity expires once its delay has passed (monotonic clock).
 */
public class ActivityScheduler {

    @Inject
    public ActivityScheduler() {
    }

    public ScheduledActivity schedule(final long delayMillis) {
        return new ScheduledActivity(System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(delayMillis));
    }

    /**
     * A deadline handed out by {@link #schedule(long)}.
     */
    public static final class ScheduledActivity {
        private final long deadlineNanos;

        ScheduledActivity(final long deadlineNanos) {
            this.deadlineNanos = deadlineNanos;
        }

        public boolean isExpired() {
            return System.nanoTime() - deadlineNanos >= 0;
        }
    }
}
