package net.quaritor.comm.connection;

/**
 * Kind of the Android work account the server asks the agent to add (stored as an int).
 */
public enum AndroidWorkAccountType {
    NONE(-1),
    MANAGED_GOOGLE_PLAY_ACCOUNT(0),
    GOOGLE_MANAGED_ACCOUNTS(1);

    private final int value;

    AndroidWorkAccountType(final int value) {
        this.value = value;
    }

    public int toInt() {
        return value;
    }

    /** @return the kind with this code, {@link #NONE} for an unknown code */
    public static AndroidWorkAccountType fromInt(final int value) {
        for (final AndroidWorkAccountType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return NONE;
    }
}
