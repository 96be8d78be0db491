package net.quaritor.mobicontrol.datacollection;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import net.quaritor.mobicontrol.util.Preconditions2;

/**
 * Represents a collection of items to be collected in a batch.
 */
public class CollectionBatch {
    /**
     * Window bounds are stored as given; nothing here checks that start is before end.
     */
    private final long windowStart;
    private final long windowEnd;
    private final Set<CollectionEntry> items;

    /**
     * Constructs a new CollectionBatch.
     * @param collectedItems the items that has to be collected in current collection.
     * @param windowStart indicates the time window start.
     * @param windowEnd indicates the time window end.
     */
    public CollectionBatch(Set<CollectionEntry> collectedItems, final long windowStart, final long windowEnd) {
        Preconditions2.checkNotNull(collectedItems, "collectedItems parameter can't be null.");
        this.windowStart = windowStart;
        this.windowEnd = windowEnd;
        // Copies the caller's set, so later changes to it don't alter this batch; equal entries
        // collapse to one.
        this.items = new HashSet<CollectionEntry>(collectedItems);
    }

    /**
     * Merges two CollectionBatch into one.
     * @param items1 instance of CollectionBatch.
     * @param items2 instance of CollectionBatch.
     * @return merged instance of CollectionBatch with the time window of items1.
     */
    public static CollectionBatch merge(final CollectionBatch items1, final CollectionBatch items2) {
        Preconditions2.checkNotNull(items1, "items1 parameter can't be null.");
        Preconditions2.checkNotNull(items2, "items2 parameter can't be null.");
        Set<CollectionEntry> merged = new HashSet<CollectionEntry>();
        merged.addAll(items1.getItems());
        merged.addAll(items2.getItems());
        // The result takes only items1's window and drops items2's. An entry present in both
        // batches appears once.
        return new CollectionBatch(merged, items1.getWindowStart(), items1.getWindowEnd());
    }

    /**
     * @return collection items as unmodifiable {@link Set}
     */
    public Set<CollectionEntry> getItems() {
        // Read-only view backed by the internal set, not a copy.
        return Collections.unmodifiableSet(items);
    }

    /**
     * @return the start of the time window.
     */
    public long getWindowStart() {
        return windowStart;
    }

    /**
     * @return the end of the time window.
     */
    public long getWindowEnd() {
        return windowEnd;
    }
}
