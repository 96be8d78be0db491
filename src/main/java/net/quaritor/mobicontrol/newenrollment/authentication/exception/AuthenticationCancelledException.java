package net.quaritor.mobicontrol.newenrollment.authentication.exception;

/**
 * The user left the sign-in page without signing in.
 */
public class AuthenticationCancelledException extends Exception {

    public AuthenticationCancelledException(final String message) {
        super(message);
    }
}
