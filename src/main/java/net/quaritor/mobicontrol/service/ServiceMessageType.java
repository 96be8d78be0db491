package net.quaritor.mobicontrol.service;

import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBundle;

/**
 * Commands for the agent service. Each travels on the message bus to {@link #DESTINATION} with the
 * constant's name as the action; MobiControlService hands it to MobiControlServiceController.
 */
public enum ServiceMessageType {
    SEND_DEVICEINFO,
    CHECK_SETTINGS_AND_CONNECT,
    RECONNECT,
    CONNECT_SILENT,
    DISCONNECT_SILENT,
    DISCONNECT,
    LOAD_CONFIG,
    SETTINGS_REQUIRED,
    UNENROLL_AGENT,
    SEND_DEVICE_INFO_AND_UNENROLL,
    STOP_SELF;

    public static final String DESTINATION = "net.quaritor.mobicontrol.service.Control";

    public Message2 asMessage() {
        return Message2.create(DESTINATION, name());
    }

    public Message2 asMessage(final MessageBundle bundle) {
        return new Message2(DESTINATION, name(), bundle);
    }
}
