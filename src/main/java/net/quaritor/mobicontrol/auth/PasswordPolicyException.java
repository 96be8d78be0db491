package net.quaritor.mobicontrol.auth;

/**
 * A password policy could not be read, stored or applied.
 */
public class PasswordPolicyException extends Exception {
    public PasswordPolicyException(final String message) {
        super(message);
    }

    public PasswordPolicyException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public PasswordPolicyException(final Throwable cause) {
        super(cause);
    }
}
