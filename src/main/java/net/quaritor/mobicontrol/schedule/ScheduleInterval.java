package net.quaritor.mobicontrol.schedule;

/**
 * A stretch of time from start (inclusive) to end (exclusive), in milliseconds.
 */
public class ScheduleInterval {
    private final long start;
    private final long end;

    public ScheduleInterval(final long start, final long end) {
        this.start = start;
        this.end = end;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public boolean contains(final long time) {
        return time >= start && time < end;
    }

    public boolean startsAfter(final long time) {
        return start > time;
    }

    @Override
    public String toString() {
        return "[" + start + ", " + end + ")";
    }
}
