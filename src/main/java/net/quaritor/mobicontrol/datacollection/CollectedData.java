package net.quaritor.mobicontrol.datacollection;

import net.quaritor.comm.buffer.DataBuffer;

/**
 * A value a collector read: its type and the payload (an 8-byte flag header, then the value).
 */
public class CollectedData {

    /**
     * How the value after the header is written.
     */
    public enum CollectionType {
        COLLECTION_TYPE_BYTE,
        COLLECTION_TYPE_INT,
        COLLECTION_TYPE_BIGINT,
        COLLECTION_TYPE_STRING
    }

    private final CollectionType type;
    private final DataBuffer payload;

    public CollectedData(final CollectionType type, final DataBuffer payload) {
        this.type = type;
        this.payload = payload;
    }

    public CollectionType getType() {
        return type;
    }

    public DataBuffer getPayload() {
        return payload;
    }
}
