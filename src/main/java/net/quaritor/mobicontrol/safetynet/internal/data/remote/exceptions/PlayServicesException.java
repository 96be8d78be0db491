package net.quaritor.mobicontrol.safetynet.internal.data.remote.exceptions;

/**
 * Google Play services is missing or unusable on this device.
 */
public class PlayServicesException extends Exception {
    public PlayServicesException(final int connectionResult) {
        super("Google Play services not available: " + connectionResult);
    }
}
