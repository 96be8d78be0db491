package net.quaritor.mobicontrol.remotecontrol;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.log.Logger2;

public class SendKeyCommand extends RemoteControlCommand {

    public static final String NAME = "sendkey";
    public static final int ARGUMENT_COUNT = 1;
    public static final short KEY_EVENT_TYPE = 0x28;

    @Inject
    public SendKeyCommand(final InputEventListener inputEventListener, final Logger2 logger) {
        super(inputEventListener, logger, ARGUMENT_COUNT, KEY_EVENT_TYPE);
    }
}
