/*
 * Read-only view of a location fix: coordinates, altitude, accuracy, speed, bearing, provider and
 * time.
 */
package net.quaritor.mobicontrol.geofence;

public interface LocationInfo {

    float getAccuracy();

    float getSpeed();

    double getAltitude();

    String getProvider();

    long getTime();

    double getLatitude();

    double getLongitude();

    float getBearing();
}
