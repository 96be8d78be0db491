package net.quaritor.mobicontrol.policyprovider;

/**
 * No policy object of the asked type could be had for a rule.
 */
public class PolicyProviderException extends Exception {

    public PolicyProviderException(final String message) {
        super(message);
    }

    public PolicyProviderException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
