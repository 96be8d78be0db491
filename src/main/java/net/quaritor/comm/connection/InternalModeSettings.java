/*
 * Reads, writes and removes a single boolean "internal mode" entry in the SettingsStore.
 */
package net.quaritor.comm.connection;

import javax.inject.Inject;

import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingValue;
import net.quaritor.mobicontrol.settings.SettingsStore;

public class InternalModeSettings {

    protected static final Key2 internalModeKey = Key2.of("Logging", "InternalMode");

    private final SettingsStore store;

    @Inject
    public InternalModeSettings(final SettingsStore store) {
        this.store = store;
    }

    public boolean isInternalMode() {
        // A missing entry reads as false, so clearInternalMode and setInternalMode(false) read
        // back the same way.
        return store.getEntry(internalModeKey).getBoolean().or(false);
    }

    public void setInternalMode(boolean internalMode) {
        store.updateEntry(internalModeKey, SettingValue.fromBoolean(internalMode));
    }

    public void clearInternalMode() {
        store.removeEntry(internalModeKey);
    }
}
