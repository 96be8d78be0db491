package net.quaritor.mobicontrol.storage;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.agent.backup.BackupStorage;
import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingValue;
import net.quaritor.mobicontrol.settings.SettingsBundle;
import net.quaritor.mobicontrol.settings.SettingsStore;

/**
 * The device configuration kept in the settings store (the "Device" section), carried whole in
 * configuration backups: each entry under its key string, plus the list of the section's keys so
 * that restore knows what to read back.
 */
public class ConfigStore {
    private static final String DEVICE_SECTION = "Device";
    private static final String KEY_SEPARATOR = "\n";

    private final SettingsStore settingsStore;
    private final String section;

    @Inject
    public ConfigStore(final SettingsStore settingsStore) {
        this(settingsStore, DEVICE_SECTION);
    }

    protected ConfigStore(final SettingsStore settingsStore, final String section) {
        this.settingsStore = settingsStore;
        this.section = section;
    }

    public void backup(final BackupStorage payload) {
        final SettingsBundle group = settingsStore.getGroup(section);
        final StringBuilder keys = new StringBuilder();
        for (final String key : group.getKeys()) {
            final SettingValue value = group.getEntry(key);
            if (value.isAbsent()) {
                continue;
            }
            payload.putString(Key2.of(section, key).toKeyString(), value.getValue().get());
            keys.append(key).append(KEY_SEPARATOR);
        }
        payload.putString(keysEntry(), keys.toString());
    }

    public void restore(final BackupStorage payload) {
        if (!payload.contains(keysEntry())) {
            return;
        }
        for (final String key : payload.getString(keysEntry()).split(KEY_SEPARATOR)) {
            final String entry = Key2.of(section, key).toKeyString();
            if (!key.isEmpty() && payload.contains(entry)) {
                settingsStore.updateEntry(Key2.of(section, key), SettingValue.of(payload.getString(entry)));
            }
        }
    }

    private String keysEntry() {
        return section + ".keys";
    }
}
