package net.quaritor.comm;

/**
 * Sub-type carried by a binary message (type 33); key of the binary message strategy map.
 */
public enum BinaryMessageType {
    UNKNOWN(0),
    /** Collected data the agent sends, or the server's request for it ({@link DataCollectionSender}). */
    DATA_COLLECTION(1);

    private final int value;

    BinaryMessageType(final int value) {
        this.value = value;
    }

    public int toInt() {
        return value;
    }

    /**
     * @return the type with this code, {@link #UNKNOWN} for a code no type carries
     */
    public static BinaryMessageType fromInt(final int value) {
        for (final BinaryMessageType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
