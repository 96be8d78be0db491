package net.quaritor.mobicontrol.ds.storage;

import net.quaritor.mobicontrol.settings.Key2;

/**
 * Settings keys of what the deployment server stores on the device.
 */
public final class DsStorageKeys {

    /** The data the server stored; dropped when the enrollment is reset. */
    public static final Key2 STORAGE_KEY = Key2.of("DS", "Storage");

    private DsStorageKeys() {
    }
}
