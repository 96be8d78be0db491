package net.quaritor.mobicontrol.geofence;

import android.location.Location;

/**
 * A geofence being watched: tells whether a location lies inside its circle.
 */
public class Geofence {

    private final String id;
    private final GeoLocation center;
    private final float radius;

    public Geofence(final GeofenceDefinition definition) {
        id = definition.getId();
        center = definition.getCenter();
        radius = definition.getRadius();
    }

    public String getId() {
        return id;
    }

    /**
     * @return true when the location is at most the radius away from the centre (on the ellipsoid)
     */
    public boolean contains(final GeoLocation location) {
        final float[] distance = new float[1];
        Location.distanceBetween(center.getLatitude(), center.getLongitude(), location.getLatitude(), location.getLongitude(), distance);
        return distance[0] <= radius;
    }
}
