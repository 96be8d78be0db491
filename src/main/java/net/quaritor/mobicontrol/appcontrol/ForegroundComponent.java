package net.quaritor.mobicontrol.appcontrol;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;

import com.google.inject.Inject;

/**
 * Finds the activity in front, from the usage events of the last few seconds (the agent needs
 * usage access for it).
 */
public class ForegroundComponent {
    private static final long LOOK_BACK_MS = 10_000L;

    private final UsageStatsManager usageStatsManager;

    @Inject
    public ForegroundComponent(final Context context) {
        this.usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
    }

    /**
     * The last activity moved to the foreground recently; null when none is known.
     */
    @SuppressWarnings("deprecation")
    public ActivityName getForegroundActivityQuick() {
        if (usageStatsManager == null) {
            return null;
        }
        final long now = System.currentTimeMillis();
        final UsageEvents events = usageStatsManager.queryEvents(now - LOOK_BACK_MS, now);
        final UsageEvents.Event event = new UsageEvents.Event();
        ActivityName last = null;
        while (events != null && events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND && event.getClassName() != null) {
                last = new ActivityName(event.getPackageName(), event.getClassName());
            }
        }
        return last;
    }

    /**
     * An activity by package and class name.
     */
    public static final class ActivityName {
        private final String packageName;
        private final String className;

        public ActivityName(final String packageName, final String className) {
            this.packageName = packageName;
            this.className = className;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getClassName() {
            return className;
        }

        @Override
        public boolean equals(final Object o) {
            if (!(o instanceof ActivityName)) {
                return false;
            }
            final ActivityName that = (ActivityName) o;
            return packageName.equals(that.packageName) && className.equals(that.className);
        }

        @Override
        public int hashCode() {
            return 31 * packageName.hashCode() + className.hashCode();
        }

        @Override
        public String toString() {
            return packageName + '/' + className;
        }
    }
}
