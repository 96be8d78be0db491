package net.quaritor.mobicontrol.permission;

/**
 * Exception triggered when there is a problem with checking permissions.
 */
public class PermissionCheckException extends Exception {

    /**
     * Creates the exception wrapping its cause.
     *
     * @param e The cause.
     */
    public PermissionCheckException(final Exception e) {
        // Only the cause is kept; the message is taken from the cause.
        super(e);
    }
}
