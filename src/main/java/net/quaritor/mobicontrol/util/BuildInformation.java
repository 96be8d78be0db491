package net.quaritor.mobicontrol.util;

import android.os.Build;

import javax.inject.Inject;

/**
 * Injectable view of android.os.Build.
 */
public class BuildInformation {

    @Inject
    public BuildInformation() {
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getModel() {
        return Build.MODEL;
    }

    public int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * True for null, empty, or the platform's "unknown" marker.
     */
    public boolean isUnknown(final String value) {
        return value == null || value.isEmpty() || Build.UNKNOWN.equals(value);
    }
}
