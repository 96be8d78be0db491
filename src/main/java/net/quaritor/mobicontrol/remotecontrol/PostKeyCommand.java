package net.quaritor.mobicontrol.remotecontrol;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.log.Logger2;

/**
 * <p>Script command that posts a key event to the device.</p>
 */
public class PostKeyCommand extends RemoteControlCommand {
    public static final String POST_KEY_NAME = "postkey";
    public static final int POST_KEY_ARG = 0x1;
    public static final short POST_KEY_CODE = 0x2b;

    @Inject
    public PostKeyCommand(final InputEventListener eh, final Logger2 log) {
        super(eh, log, POST_KEY_ARG, POST_KEY_CODE);
    }
}
