package net.quaritor.mobicontrol.geofence;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingsBundle;
import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.util.SnapshotWriter;

/**
 * The geofencing configuration the server sends in the "Geofence" settings section: entries "Fence&lt;n&gt;"
 * (see {@link GeofenceDefinition}), "Schedule&lt;n&gt;" (see {@link GeofenceSchedule}), and the continuous
 * tracking interval "TrackInterval" (ms) and distance "TrackDistance" (m).
 */
public class GeofenceSettings {

    static final String SECTION = "Geofence";
    static final String FENCE_PREFIX = "Fence";
    static final String SCHEDULE_PREFIX = "Schedule";
    static final Key2 INTERVAL_KEY = Key2.of(SECTION, "TrackInterval");
    static final Key2 DISTANCE_KEY = Key2.of(SECTION, "TrackDistance");

    private final SettingsStore settingsStore;
    private final GeofenceStorage storage;
    private final GeofenceTracker tracker;

    @Inject
    public GeofenceSettings(final SettingsStore settingsStore, final GeofenceStorage storage, final GeofenceTracker tracker) {
        this.settingsStore = settingsStore;
        this.storage = storage;
        this.tracker = tracker;
    }

    public boolean isConfigured() {
        return !readDefinitions().isEmpty();
    }

    /**
     * @return the tracking of geofencing, set to the configured interval and distance
     */
    public GeofenceTracker getGeofenceTracker() {
        final long interval = settingsStore.getEntry(INTERVAL_KEY).getLong().or(GeofenceTracker.DEFAULT_INTERVAL_MS);
        final float distance = settingsStore.getEntry(DISTANCE_KEY).getString()
                .transform(GeofenceSettings::parseDistance).or(GeofenceTracker.DEFAULT_DISTANCE_M);
        tracker.configure(interval, distance);
        return tracker;
    }

    /**
     * @param trigger 0 for the continuously watched geofences, else the trigger of a periodic schedule
     */
    public List<GeofenceDefinition> getGeofences(final int trigger) {
        final List<GeofenceDefinition> result = new ArrayList<>();
        for (final GeofenceDefinition definition : readDefinitions()) {
            if (definition.getTrigger() == trigger) {
                result.add(definition);
            }
        }
        return result;
    }

    public List<Geofence> createGeofences(final List<GeofenceDefinition> definitions) {
        final List<Geofence> fences = new ArrayList<>();
        for (final GeofenceDefinition definition : definitions) {
            fences.add(new Geofence(definition));
        }
        return fences;
    }

    public List<GeofenceSchedule> getPeriodicSchedules() {
        final List<GeofenceSchedule> schedules = new ArrayList<>();
        for (final String value : readValues(SCHEDULE_PREFIX)) {
            final Optional<GeofenceSchedule> schedule = GeofenceSchedule.parse(value);
            if (schedule.isPresent()) {
                schedules.add(schedule.get());
            }
        }
        return schedules;
    }

    /**
     * @return for each configured geofence whose state is known, its id with 1 (inside) or 0 (outside)
     */
    public SnapshotWriter getSnapshot() {
        final SnapshotWriter states = storage.getStates();
        final SnapshotWriter snapshot = new SnapshotWriter();
        for (final GeofenceDefinition definition : readDefinitions()) {
            final String state = states.getString(definition.getId());
            if (state != null) {
                snapshot.put(definition.getId(), state);
            }
        }
        return snapshot;
    }

    public void clear() {
        settingsStore.removeGroup(SECTION);
        storage.clear();
    }

    private List<GeofenceDefinition> readDefinitions() {
        final List<GeofenceDefinition> definitions = new ArrayList<>();
        for (final String value : readValues(FENCE_PREFIX)) {
            final Optional<GeofenceDefinition> definition = GeofenceDefinition.parse(value);
            if (definition.isPresent()) {
                definitions.add(definition.get());
            }
        }
        return definitions;
    }

    private List<String> readValues(final String prefix) {
        final SettingsBundle group = settingsStore.getGroup(SECTION);
        final List<String> values = new ArrayList<>();
        final Set<String> keys = new TreeSet<>(group.getKeys());
        for (final String key : keys) {
            if (key.startsWith(prefix)) {
                final Optional<String> value = group.getEntry(key).getString();
                if (value.isPresent()) {
                    values.add(value.get());
                }
            }
        }
        return values;
    }

    private static Float parseDistance(final String value) {
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return GeofenceTracker.DEFAULT_DISTANCE_M;
        }
    }
}
