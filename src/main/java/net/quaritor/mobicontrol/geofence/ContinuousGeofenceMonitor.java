package net.quaritor.mobicontrol.geofence;

import java.util.List;

import net.quaritor.mobicontrol.location.LocationEvent;
import net.quaritor.mobicontrol.location.LocationTracker;
import net.quaritor.mobicontrol.location.LocationUpdateListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Checks every location fix against the continuously watched geofences (the list is filled by the
 * processor before each start) and records the inside/outside states.
 */
public class ContinuousGeofenceMonitor implements GeofenceMonitor, LocationUpdateListener {

    private static final Logger LOG = LoggerFactory.getLogger(ContinuousGeofenceMonitor.class);

    private final LocationTracker locationSource;
    private final GeofenceTracker tracker;
    private final GeofenceStorage storage;
    private final List<Geofence> geofences;

    public ContinuousGeofenceMonitor(final LocationTracker locationSource, final GeofenceTracker tracker,
                                     final GeofenceStorage storage, final List<Geofence> geofences) {
        this.locationSource = locationSource;
        this.tracker = tracker;
        this.storage = storage;
        this.geofences = geofences;
    }

    @Override
    public void start() {
        tracker.startTracking(locationSource, this);
    }

    @Override
    public void stop() {
        tracker.stopTracking(locationSource);
    }

    @Override
    public void onLocationChanged(final LocationEvent event) {
        if (event == null || !event.hasLocation()) {
            return;
        }
        final int changes = storage.update(geofences, GeoLocation.fromLocation(event.getLocation()));
        LOG.debug("location checked against {} geofences, {} changed state", geofences.size(), changes);
    }
}
