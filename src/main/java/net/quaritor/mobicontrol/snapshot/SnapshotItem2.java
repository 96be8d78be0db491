package net.quaritor.mobicontrol.snapshot;

import net.quaritor.mobicontrol.util.SnapshotWriter;

/**
 * One item of the device snapshot sent to the server: it writes its keys into the snapshot.
 * Items are bound in the set annotated with {@link SnapshotItems}.
 */
public abstract class SnapshotItem2 {

    /**
     * The item's name.
     */
    public abstract String getName();

    /**
     * True when the item is sent in partial snapshots too, not only in full ones.
     */
    public abstract boolean isNeededForPartialSnapshot();

    public abstract void add(SnapshotWriter writer) throws ResponseException;
}
