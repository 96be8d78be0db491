package net.quaritor.mobicontrol.remotecontrol;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.log.Logger2;

public class SendCtrlAltDelCommand extends RemoteControlCommand {

    public static final String NAME = "sendkeyctrledalted";
    public static final int ARGUMENT_COUNT = 2;
    public static final short KEY_EVENT_TYPE = 0x2d;

    @Inject
    public SendCtrlAltDelCommand(final InputEventListener inputEventListener, final Logger2 logger) {
        super(inputEventListener, logger, ARGUMENT_COUNT, KEY_EVENT_TYPE);
    }
}
