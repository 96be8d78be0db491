/*
 * Reads location options from the settings store and falls back to defaults when an entry is
 * absent.
 */
package net.quaritor.mobicontrol.location;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingsStore;

public class LocationSettings {
    private static final String SETTINGS_GROUP = "LocationProvider";
    private static final String MOCK_GPS_KEY = "mockgps";

    private static final int MODE_BOTH = 0;
    private static final int MODE_GPS = 1;
    private static final int MODE_NETWORK = 2;
    private static final long DEFAULT_UPDATE_INTERVAL = 5L;
    private static final float DEFAULT_MIN_DISTANCE = 0.0f;

    private static final Key2 PROVIDER_SETTING = Key2.of(SETTINGS_GROUP, "provider");
    private static final Key2 MOCK_GPS_SETTING = Key2.of("Comm", MOCK_GPS_KEY);
    private static final Key2 MIN_DISTANCE_SETTING = Key2.of(SETTINGS_GROUP, "minimumDistanceForProvidingNewLocation");
    private static final Key2 MIN_INTERVAL_SETTING = Key2.of(SETTINGS_GROUP, "minimumTimeIntervalForProvidingNewLocation");
    private final SettingsStore settingsStore;

	@Inject
	public LocationSettings(SettingsStore settingsStore) {
		this.settingsStore = settingsStore;
	}

	public boolean isMockGpsEnabled() {
		// Any nonzero integer enables the mock provider, and an absent entry means disabled. It is
		// read from the Comm group, not the location group.
		return settingsStore.getEntry(MOCK_GPS_SETTING).getInteger().or(0) != 0;
	}

	public boolean isGpsSelected() {
        final int mode = settingsStore.getEntry(PROVIDER_SETTING).getInteger().or(0);
        // A missing entry reads as 0, which selects both providers. Out-of-range values such as -1
        // or 3 also select both, so only mode 2 excludes GPS.
        return mode == MODE_GPS || mode == MODE_BOTH || isInvalidMode(mode);
	}

	public boolean isNetworkSelected() {
        final int mode = settingsStore.getEntry(PROVIDER_SETTING).getInteger().or(0);
        // Mirrors the GPS check: only mode 1 excludes network.
        return mode == MODE_NETWORK || mode == MODE_BOTH || isInvalidMode(mode);
	}

	public long getMinDistance() {
		// An absent entry gives 0.
		return settingsStore.getEntry(MIN_DISTANCE_SETTING).getLong().or((long) DEFAULT_MIN_DISTANCE);
	}

	public float getMinInterval() {
		// The value is stored as a string and parsed with Float.valueOf, so a non-numeric value
		// throws NumberFormatException; an absent entry gives 5.0.
		return settingsStore.getEntry(MIN_INTERVAL_SETTING).getString().transform(value -> Float.valueOf(value)).or((float) DEFAULT_UPDATE_INTERVAL);
	}

	private static boolean isInvalidMode(int mode) {
		return mode < 0 || mode > 2;
	}
}
