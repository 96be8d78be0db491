package net.quaritor.mobicontrol.connectivity;

/**
 * The network statistics could not be read.
 */
public class NetworkStatsException extends Exception {

    public NetworkStatsException(final Throwable cause) {
        super(cause);
    }

    public NetworkStatsException(final String message) {
        super(message);
    }
}
