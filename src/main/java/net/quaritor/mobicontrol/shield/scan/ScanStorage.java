package net.quaritor.mobicontrol.shield.scan;

import com.google.inject.Inject;

import java.util.Date;

import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingsStore;

/**
 * The antivirus scan state kept in the settings store: the time of the last completed scan
 * (the epoch when none ran yet).
 */
public class ScanStorage {
    static final Key2 LAST_SCAN_KEY = Key2.of("Shield", "LastScanDate");

    private final SettingsStore settingsStore;

    @Inject
    public ScanStorage(final SettingsStore settingsStore) {
        this.settingsStore = settingsStore;
    }

    public Date getLastScanDate() {
        return new Date(settingsStore.getEntry(LAST_SCAN_KEY).getLong().or(0L));
    }
}
