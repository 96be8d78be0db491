package net.quaritor.comm;

/**
 * Sub-type carried by a binary message (type 33); key of the binary message strategy map.
 */
public enum BinaryMessageType {
    UNKNOWN(0);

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
