package net.quaritor.mobicontrol.datacollection.item;

import net.quaritor.comm.buffer.DataBuffer;

/**
 * Writes the shared fields of collected-data records.
 */
public final class Resources2 {

    private Resources2() {
    }

    /**
     * Writes the time of a record, in milliseconds since the epoch.
     */
    public static void writeTimestamp(final long timeMillis, final DataBuffer out) {
        out.writeLong(timeMillis);
    }
}
