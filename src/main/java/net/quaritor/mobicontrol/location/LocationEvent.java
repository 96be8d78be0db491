package net.quaritor.mobicontrol.location;

import net.quaritor.mobicontrol.geofence.LocationInfo;

/**
 * Dto object that represents location event.
 */
public class LocationEvent {
    /**
     * Immutable. The location may be null; receivers then report a timeout.
     */
    private final LocationInfo location;
    private final boolean providerEnabled;

    /**
     * @param locationInfo    information about location, can be null if provider for some reason is unavailable.
     * @param providerEnabled provider state, it will be false if provider disabled otherwise it is true.
     */
    public LocationEvent(final LocationInfo locationInfo, final boolean providerEnabled) {
        this.location = locationInfo;
        this.providerEnabled = providerEnabled;
    }

    @Override
    public String toString() {
        return "{LocationEvent: " + location + ", isProviderEnabled=" + providerEnabled + "}";
    }

    public boolean isProviderEnabled() {
        return providerEnabled;
    }

    /**
     * Equivalent to getLocation() != null.
     */
    public boolean hasLocation() {
        return location != null;
    }

    public LocationInfo getLocation() {
        return location;
    }
}
