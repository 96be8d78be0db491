package net.quaritor.mobicontrol.common.configuration.process;

/**
 * Progress of a long-running configuration step: how far it is (start) out of how far it goes
 * (end).
 */
public class Timing {
    private long startTime;
    private long endTime;

    public Timing() {
        this(0, 0);
    }

    public Timing(final long startTime, final long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * Takes over the values of the other timing.
     */
    public void update(final Timing other) {
        this.startTime = other.startTime;
        this.endTime = other.endTime;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Timing)) {
            return false;
        }
        final Timing other = (Timing) o;
        return startTime == other.startTime && endTime == other.endTime;
    }

    @Override
    public int hashCode() {
        return 31 * Long.hashCode(startTime) + Long.hashCode(endTime);
    }
}
