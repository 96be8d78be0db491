package net.quaritor.mobicontrol.geofence;

import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.location.LocationTracker;
import net.quaritor.mobicontrol.location.LocationUpdateListener;

/**
 * The location tracking geofencing runs: how often and how far apart fixes are wanted while watching
 * continuously, and the location trackers started for geofences, so they can all be stopped at once.
 */
@Singleton
public class GeofenceTracker {

    static final long DEFAULT_INTERVAL_MS = 60 * 1000L;
    static final float DEFAULT_DISTANCE_M = 0f;

    private final List<LocationTracker> active = new ArrayList<>();
    private long intervalMillis = DEFAULT_INTERVAL_MS;
    private float minDistance = DEFAULT_DISTANCE_M;

    public synchronized void configure(final long intervalMillis, final float minDistance) {
        this.intervalMillis = intervalMillis > 0 ? intervalMillis : DEFAULT_INTERVAL_MS;
        this.minDistance = minDistance >= 0 ? minDistance : DEFAULT_DISTANCE_M;
    }

    public synchronized long getIntervalMillis() {
        return intervalMillis;
    }

    public synchronized float getMinDistance() {
        return minDistance;
    }

    public void startTracking(final LocationTracker tracker, final LocationUpdateListener listener) {
        synchronized (this) {
            if (!active.contains(tracker)) {
                active.add(tracker);
            }
        }
        tracker.start(listener);
    }

    public void stopTracking(final LocationTracker tracker) {
        synchronized (this) {
            active.remove(tracker);
        }
        tracker.stop();
    }

    public void stopTracking() {
        final List<LocationTracker> trackers;
        synchronized (this) {
            trackers = new ArrayList<>(active);
            active.clear();
        }
        for (final LocationTracker tracker : trackers) {
            tracker.stop();
        }
    }
}
