package net.quaritor.mobicontrol.geofence;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.inject.Inject;

import java.util.List;
import java.util.Map;

import net.quaritor.mobicontrol.util.SnapshotWriter;

/**
 * Whether the device was last inside or outside each geofence, kept across restarts.
 */
public class GeofenceStorage {

    static final String PREFERENCES_NAME = "GeofenceState";

    private final SharedPreferences preferences;

    @Inject
    public GeofenceStorage(final Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Records the state of each fence at the location.
     *
     * @return how many fences changed state (a fence seen for the first time counts as a change)
     */
    public synchronized int update(final List<Geofence> fences, final GeoLocation location) {
        int changes = 0;
        final SharedPreferences.Editor editor = preferences.edit();
        for (final Geofence fence : fences) {
            final boolean inside = fence.contains(location);
            if (!preferences.contains(fence.getId()) || preferences.getBoolean(fence.getId(), false) != inside) {
                editor.putBoolean(fence.getId(), inside);
                changes++;
            }
        }
        editor.apply();
        return changes;
    }

    /**
     * @return each fence id with 1 (inside) or 0 (outside)
     */
    public synchronized SnapshotWriter getStates() {
        final SnapshotWriter states = new SnapshotWriter();
        for (final Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            states.put(entry.getKey(), Boolean.TRUE.equals(entry.getValue()) ? 1 : 0);
        }
        return states;
    }

    public synchronized void clear() {
        preferences.edit().clear().apply();
    }
}
