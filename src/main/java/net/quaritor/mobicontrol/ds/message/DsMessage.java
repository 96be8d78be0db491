package net.quaritor.mobicontrol.ds.message;

import net.quaritor.comm.MessageType;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBundle;

/**
 * Bus messages carrying a line for the device's event log on the deployment server; the communication
 * side sends each as a notify message.
 */
public final class DsMessage {

    public static final String DESTINATION = "net.quaritor.mobicontrol.SEND_DS_MESSAGE";
    public static final String TEXT = "text";
    public static final String TYPE = "type";
    public static final String SEVERITY = "severity";

    private DsMessage() {
    }

    public static Message2 make(final String text, final MessageType type) {
        return create(text, type, MessageSeverity.INFO);
    }

    public static Message2 make(final String text, final MessageType type, final MessageSeverity severity) {
        return create(text, type, severity);
    }

    public static Message2 create(final String text, final MessageType type, final MessageSeverity severity) {
        final MessageBundle bundle = new MessageBundle()
                .putString(TEXT, text)
                .putInt(TYPE, type.toInt())
                .putInt(SEVERITY, severity.toInt());
        return Message2.create(DESTINATION, null, bundle);
    }
}
