// Stand-in for the Sony Enterprise API device policies (vendor SDK, not served): keeps every restriction an
// admin sets, device-wide (all instances share it, as they would share the device), and answers the getters
// from that state. A fresh device restricts nothing.
package com.sonymobile.enterprise;

import android.content.ComponentName;

import java.util.HashMap;
import java.util.Map;

public class DevicePolicies {

    /** Bluetooth allowed in full; 0 forbids it. */
    private static final int BLUETOOTH_ALLOWED = 2;

    private static final Map<String, Object> POLICIES = new HashMap<>();

    public DevicePolicies() {
    }

    public int getBluetoothPermission(ComponentName admin) {
        return (Integer) get(admin, "bluetoothPermission", BLUETOOTH_ALLOWED);
    }

    public void setBluetoothPermission(ComponentName admin, int permission) {
        put(admin, "bluetoothPermission", permission);
    }

    public boolean isUsbMassStorageDisabled(ComponentName admin) {
        return (Boolean) get(admin, "usbMassStorageDisabled", false);
    }

    public void setUsbMassStorageDisabled(ComponentName admin, boolean disabled) {
        put(admin, "usbMassStorageDisabled", disabled);
    }

    public boolean isMountingExternalStorageDisabled(ComponentName admin) {
        return (Boolean) get(admin, "mountingExternalStorageDisabled", false);
    }

    public void setMountingExternalStorageDisabled(ComponentName admin, boolean disabled) {
        put(admin, "mountingExternalStorageDisabled", disabled);
    }

    public boolean isScreenshotDisabled(ComponentName admin) {
        return (Boolean) get(admin, "screenshotDisabled", false);
    }

    public void setScreenshotDisabled(ComponentName admin, boolean disabled) {
        put(admin, "screenshotDisabled", disabled);
    }

    public boolean isWifiDisabled(ComponentName admin) {
        return (Boolean) get(admin, "wifiDisabled", false);
    }

    public void setWifiDisabled(ComponentName admin, boolean disabled) {
        put(admin, "wifiDisabled", disabled);
    }

    private static Object get(ComponentName admin, String policy, Object unset) {
        synchronized (POLICIES) {
            Object value = POLICIES.get(admin.flattenToString() + '|' + policy);
            return value == null ? unset : value;
        }
    }

    private static void put(ComponentName admin, String policy, Object value) {
        synchronized (POLICIES) {
            POLICIES.put(admin.flattenToString() + '|' + policy, value);
        }
    }
}
