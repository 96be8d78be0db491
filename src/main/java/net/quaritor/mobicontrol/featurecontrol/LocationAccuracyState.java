package net.quaritor.mobicontrol.featurecontrol;

import android.provider.Settings;

/**
 * Location policy stored as an int code under "LocationAccuracy": not imposed, location sharing
 * disabled, or one of the platform's location modes (written to Settings.Secure.LOCATION_MODE).
 */
public enum LocationAccuracyState {
    NOT_IMPOSED(0, null),
    DISABLED(1, null),
    HIGH_ACCURACY(2, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY),
    BATTERY_SAVING(3, Settings.Secure.LOCATION_MODE_BATTERY_SAVING),
    SENSORS_ONLY(4, Settings.Secure.LOCATION_MODE_SENSORS_ONLY),
    UNKNOWN(-1, null);

    private final int code;
    private final Integer locationMode;

    LocationAccuracyState(final int code, final Integer locationMode) {
        this.code = code;
        this.locationMode = locationMode;
    }

    public int getCode() {
        return code;
    }

    /** Value of Settings.Secure.LOCATION_MODE for this state; null for the states without a mode. */
    public String getSecureSettings() {
        return locationMode == null ? null : String.valueOf(locationMode);
    }

    public static LocationAccuracyState valueOf(final int code) {
        for (final LocationAccuracyState state : values()) {
            if (state.code == code) {
                return state;
            }
        }
        return UNKNOWN;
    }
}
