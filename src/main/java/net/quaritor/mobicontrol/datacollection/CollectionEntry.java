package net.quaritor.mobicontrol.datacollection;

import net.quaritor.mobicontrol.schedule.Schedule;

/**
 * One item a collection rule asks for: the collector (item) id, the time type of its rule (TEM
 * rules only; 0 otherwise) and the schedule it is collected on.
 */
public class CollectionEntry {

    private final int collectorId;
    private final int timeType;
    private final Schedule schedule;

    public CollectionEntry(final int collectorId, final int timeType, final Schedule schedule) {
        this.collectorId = collectorId;
        this.timeType = timeType;
        this.schedule = schedule;
    }

    public int getCollectorId() {
        return collectorId;
    }

    public int getTimeType() {
        return timeType;
    }

    public Schedule getSchedule() {
        return schedule;
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        final CollectionEntry entry = (CollectionEntry) other;
        return collectorId == entry.collectorId && timeType == entry.timeType
                && schedule.getScheduleName().equals(entry.schedule.getScheduleName());
    }

    @Override
    public int hashCode() {
        return 31 * (31 * collectorId + timeType) + schedule.getScheduleName().hashCode();
    }

    @Override
    public String toString() {
        return "CollectionEntry{" + collectorId + ", timeType=" + timeType + ", " + schedule.getScheduleName() + '}';
    }
}
