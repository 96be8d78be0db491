package net.quaritor.mobicontrol.appcontrol;

import net.quaritor.mobicontrol.MobiControlException;

/**
 * Stored preferences that cannot be read or written.
 */
public class PreferenceAccessException extends MobiControlException {

    public PreferenceAccessException(final String message) {
        super(message);
    }

    public PreferenceAccessException(final Throwable cause) {
        super(cause);
    }

    public PreferenceAccessException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
