package net.quaritor.mobicontrol.packager.errors;

import net.quaritor.mobicontrol.MobiControlException;

/**
 * A package file that cannot be read, validated or installed.
 */
public class PackageException extends MobiControlException {

    public PackageException(final String message) {
        super(message);
    }

    public PackageException(final Throwable cause) {
        super(cause);
    }

    public PackageException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
