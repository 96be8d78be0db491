package net.quaritor.mobicontrol.location;

/**
 * It can be use to enable location tracking.
 * Depending on enabled module GPS or Network provider will be used.
 */
public interface LocationTracker {
    /**
     * This method starts location tracker,
     * all location events will be sent to the client listener.
     *
     * @param client listener for location updates.
     */
    void start(LocationUpdateListener client);

    /**
     * In AbstractLocationProvider, true only when a GPS provider exists and is enabled.
     */
    boolean isEnabled();

    /**
     * Stop sending location tracker updates.
     */
    void stop();
}
