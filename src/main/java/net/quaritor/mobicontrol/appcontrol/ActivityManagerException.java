package net.quaritor.mobicontrol.appcontrol;

import net.quaritor.mobicontrol.MobiControlException;

/**
 * Facts about running or installed applications that could not be read.
 */
public class ActivityManagerException extends MobiControlException {

    public ActivityManagerException(final String message) {
        super(message);
    }

    public ActivityManagerException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
