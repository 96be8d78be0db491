package net.quaritor.mobicontrol.geo;

import android.location.Location;

import net.quaritor.mobicontrol.geofence.LocationInfo;

/**
 * A platform {@link Location} seen as a {@link LocationInfo}.
 */
public class AndroidLocationInfo implements LocationInfo {

    private final Location location;

    public AndroidLocationInfo(final Location location) {
        this.location = location;
    }

    @Override
    public float getAccuracy() {
        return location.getAccuracy();
    }

    @Override
    public float getSpeed() {
        return location.getSpeed();
    }

    @Override
    public double getAltitude() {
        return location.getAltitude();
    }

    @Override
    public String getProvider() {
        return location.getProvider();
    }

    @Override
    public long getTime() {
        return location.getTime();
    }

    @Override
    public double getLatitude() {
        return location.getLatitude();
    }

    @Override
    public double getLongitude() {
        return location.getLongitude();
    }

    @Override
    public float getBearing() {
        return location.getBearing();
    }
}
