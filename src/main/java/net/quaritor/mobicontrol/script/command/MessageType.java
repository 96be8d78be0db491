package net.quaritor.mobicontrol.script.command;

/**
 * Kind of a message box, kept with its parameters by its id.
 */
public enum MessageType {
    DEFAULT(0);

    private final int id;

    MessageType(final int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public static MessageType getDefaultMessageType() {
        return DEFAULT;
    }

    /**
     * The type with the given id, or the default one for an unknown id.
     */
    public static MessageType getMessageTypeById(final int id) {
        for (final MessageType type : values()) {
            if (type.id == id) {
                return type;
            }
        }
        return getDefaultMessageType();
    }
}
