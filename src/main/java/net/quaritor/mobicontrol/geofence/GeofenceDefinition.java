package net.quaritor.mobicontrol.geofence;

import com.google.common.base.Optional;

/**
 * A circular geofence as the server defines it: "id,latitude,longitude,radius in metres,trigger", where
 * trigger 0 means watched continuously and any other value names the periodic schedule that checks it.
 */
public class GeofenceDefinition {

    private static final int FIELD_COUNT = 5;

    private final String id;
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final int trigger;

    public GeofenceDefinition(final String id, final double latitude, final double longitude, final float radius, final int trigger) {
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.trigger = trigger;
    }

    /**
     * @return the definition, absent when the text has not five fields, a number does not parse or the
     *         radius is not positive
     */
    public static Optional<GeofenceDefinition> parse(final String text) {
        if (text == null) {
            return Optional.absent();
        }
        final String[] fields = text.split(",");
        if (fields.length != FIELD_COUNT || fields[0].trim().isEmpty()) {
            return Optional.absent();
        }
        try {
            final float radius = Float.parseFloat(fields[3].trim());
            if (radius <= 0) {
                return Optional.absent();
            }
            return Optional.of(new GeofenceDefinition(fields[0].trim(), Double.parseDouble(fields[1].trim()),
                    Double.parseDouble(fields[2].trim()), radius, Integer.parseInt(fields[4].trim())));
        } catch (NumberFormatException e) {
            return Optional.absent();
        }
    }

    public String getId() {
        return id;
    }

    public GeoLocation getCenter() {
        return new GeoLocation(latitude, longitude);
    }

    public float getRadius() {
        return radius;
    }

    public int getTrigger() {
        return trigger;
    }
}
