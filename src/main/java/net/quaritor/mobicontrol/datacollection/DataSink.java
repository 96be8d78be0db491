package net.quaritor.mobicontrol.datacollection;

import java.util.List;

import net.quaritor.mobicontrol.datacollection.item.CollectionItem;

/**
 * Keeps the collected samples until the server reads them.
 */
public interface DataSink {

    void add(CollectionItem item);

    /**
     * Adds a sample tagged with the interval it was collected for.
     */
    void add(CollectionItem item, long interval);

    /**
     * @return the stored samples of the entry's collector and time type, oldest first
     */
    List<CollectionItem> readItems(CollectionEntry entry);

    /**
     * Moves the timestamps of the stored samples of one collector and time type by the given shift.
     */
    void update(int collectorId, int timeType, long timeShift);

    void clear();
}
