/*
 * Immutable latitude and longitude pair; fromLocation passes its argument to a null check, then
 * copies only the two coordinates out of a LocationInfo, leaving accuracy, speed and the other
 * fields behind.
 */
package net.quaritor.mobicontrol.geofence;

import net.quaritor.mobicontrol.util.Preconditions2;

public class GeoLocation {

    private final double latitude;
    private final double longitude;

    public GeoLocation(final double latitude, final double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public static GeoLocation fromLocation(final LocationInfo loc) {
        Preconditions2.checkNotNull(loc, "loc parameter can't be null.");
        return new GeoLocation(loc.getLatitude(), loc.getLongitude());
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
