package net.quaritor.mobicontrol.datacollection.item;

import net.quaritor.comm.buffer.DataBuffer;
import net.quaritor.mobicontrol.datacollection.CollectionEntry;

/**
 * One collected sample: the entry it was collected for, when, and the collected payload.
 */
public class CollectionItem {

    private final CollectionEntry entry;
    private final long timestamp;
    private final DataBuffer buffer;

    public CollectionItem(final CollectionEntry entry, final long timestamp, final DataBuffer buffer) {
        this.entry = entry;
        this.timestamp = timestamp;
        this.buffer = buffer;
    }

    public CollectionEntry getEntry() {
        return entry;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public DataBuffer getBuffer() {
        return buffer;
    }
}
