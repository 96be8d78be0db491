package net.quaritor.mobicontrol.geofence;

import java.util.List;

import net.quaritor.mobicontrol.location.LocationEvent;
import net.quaritor.mobicontrol.location.LocationTracker;
import net.quaritor.mobicontrol.location.LocationUpdateListener;
import net.quaritor.mobicontrol.schedule.ScheduleListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each run of a periodic geofence schedule takes one location fix, records the states of the schedule's
 * geofences at it, and stops the location updates again.
 */
public class GeofenceScheduleListener implements ScheduleListener, LocationUpdateListener {

    private static final Logger LOG = LoggerFactory.getLogger(GeofenceScheduleListener.class);

    private final GeofenceSchedule schedule;
    private final LocationTracker locationTracker;
    private final GeofenceStorage storage;
    private final List<Geofence> geofences;
    private final GeofenceSettings settings;

    public GeofenceScheduleListener(final GeofenceSchedule schedule, final LocationTracker locationTracker,
                                    final GeofenceStorage storage, final List<Geofence> geofences,
                                    final GeofenceSettings settings) {
        this.schedule = schedule;
        this.locationTracker = locationTracker;
        this.storage = storage;
        this.geofences = geofences;
        this.settings = settings;
    }

    @Override
    public void execute() {
        if (geofences.isEmpty()) {
            LOG.debug("schedule {} checks no geofence", schedule.getId());
            return;
        }
        settings.getGeofenceTracker().startTracking(locationTracker, this);
    }

    @Override
    public void onCancel() {
        settings.getGeofenceTracker().stopTracking(locationTracker);
    }

    @Override
    public void onLocationChanged(final LocationEvent event) {
        if (event == null || !event.hasLocation()) {
            return;
        }
        settings.getGeofenceTracker().stopTracking(locationTracker);
        final int changes = storage.update(geofences, GeoLocation.fromLocation(event.getLocation()));
        LOG.debug("schedule {}: {} geofences changed state", schedule.getId(), changes);
    }
}
