package net.quaritor.mobicontrol.schedule;

/**
 * Runs from a start time until an end time, every period after the start.
 */
public class PeriodicSchedule implements Schedule {

    private final String id;
    private final long startTime;
    private final long endTime;
    private final long period;
    private final boolean repeating;

    public PeriodicSchedule(final String id, final long startTime, final long endTime, final long period, final boolean repeating) {
        this.id = id;
        this.startTime = startTime;
        this.endTime = endTime;
        this.period = period;
        this.repeating = repeating;
    }

    public String getId() {
        return id;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getPeriod() {
        return period;
    }

    @Override
    public String getScheduleName() {
        return id;
    }

    @Override
    public boolean isRepeating() {
        return repeating;
    }

    /**
     * @return true while the schedule still has a run at or after the given time
     */
    @Override
    public boolean isDue(final long currentTime) {
        return nextRunTime(currentTime) <= endTime;
    }

    /**
     * @return the start time when it is still ahead, otherwise the next period boundary after the
     *         given time (the start time again for a schedule that does not repeat)
     */
    @Override
    public long nextRunTime(final long baseTime) {
        if (baseTime < startTime || !repeating || period <= 0) {
            return startTime;
        }
        final long periodsPassed = (baseTime - startTime) / period;
        return startTime + (periodsPassed + 1) * period;
    }

    @Override
    public String toString() {
        return "PeriodicSchedule{" + id + ", " + startTime + ".." + endTime + " every " + period + '}';
    }
}
