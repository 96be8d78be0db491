package net.quaritor.mobicontrol.lockdown.launcher;

import net.quaritor.mobicontrol.MobiControlException;

/**
 * A kiosk link could not be launched.
 */
public class LauncherException extends MobiControlException {
    public LauncherException(final String message) {
        super(message);
    }

    public LauncherException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
