package net.quaritor.mobicontrol.remotecontrol.exceptions;

import net.quaritor.mobicontrol.MobiControlException;

/**
 * A remote-control operation (screen capture engine, injection) failed.
 */
public class RemoteControlException extends MobiControlException {

    public RemoteControlException(final String message) {
        super(message);
    }

    public RemoteControlException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
