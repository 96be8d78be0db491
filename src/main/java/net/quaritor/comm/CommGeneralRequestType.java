package net.quaritor.comm;

/**
 * Sub-type of a general request message (type 38); key of the general request handler map.
 */
public enum CommGeneralRequestType {
    UNKNOWN(0);

    private final int value;

    CommGeneralRequestType(final int value) {
        this.value = value;
    }

    public int asInteger() {
        return value;
    }

    /**
     * @return the type with this code, {@link #UNKNOWN} for a code no type carries
     */
    public static CommGeneralRequestType fromInteger(final int value) {
        for (final CommGeneralRequestType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
