package net.quaritor.mobicontrol.geofence;

/**
 * Watches geofences until stopped.
 */
public interface GeofenceMonitor {

    void start();

    void stop();
}
