package net.quaritor.mobicontrol.safetynet.internal.data.remote.exceptions;

/**
 * The attestation was asked for without an API key.
 */
public class ApiKeyMissingException extends Exception {
    public ApiKeyMissingException() {
        super("SafetyNet API key is missing");
    }
}
