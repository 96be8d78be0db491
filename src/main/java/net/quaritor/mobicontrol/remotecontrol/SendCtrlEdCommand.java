package net.quaritor.mobicontrol.remotecontrol;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.log.Logger2;

public class SendCtrlEdCommand extends RemoteControlCommand {

    public static final String NAME = "sendkeyctrled";

    public static final int ARGUMENT_COUNT = 1;
    public static final short KEY_EVENT_TYPE = 0x2a;

    @Inject
    public SendCtrlEdCommand(final InputEventListener inputEventListener, final Logger2 logger) {
        super(inputEventListener, logger, ARGUMENT_COUNT, KEY_EVENT_TYPE);
    }
}
