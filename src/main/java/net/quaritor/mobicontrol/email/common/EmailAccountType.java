package net.quaritor.mobicontrol.email.common;

/**
 * Kind of an email account. The code is the number the server and the stored records use
 * (2 selects IMAP in the POP/IMAP handler).
 */
public enum EmailAccountType {
    EXCHANGE(0, "Exchange"),
    POP3(1, "POP3"),
    IMAP(2, "IMAP");

    private final int code;
    private final String displayName;

    EmailAccountType(final int code, final String displayName) {
        this.code = code;
        this.displayName = displayName;
    }

    public int getCode() {
        return code;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * @return the type with this code, null when no type has it
     */
    public static EmailAccountType fromCode(final int code) {
        for (final EmailAccountType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return null;
    }
}
