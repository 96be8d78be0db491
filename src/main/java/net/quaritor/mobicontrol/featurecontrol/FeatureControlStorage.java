package net.quaritor.mobicontrol.featurecontrol;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingValue;
import net.quaritor.mobicontrol.settings.SettingsBundle;
import net.quaritor.mobicontrol.settings.SettingsStore;

/**
 * The "DeviceFeature" section of the settings store: one entry per feature key, plus the id of
 * the payload that set them.
 */
public class FeatureControlStorage {

    static final String PAYLOAD_TYPE_ID = "PayloadTypeId";
    private static final int NO_PAYLOAD_TYPE_ID = 0;

    private final SettingsStore settingsStore;

    @Inject
    public FeatureControlStorage(final SettingsStore settingsStore) {
        this.settingsStore = settingsStore;
    }

    public int getPayloadTypeId() {
        return settingsStore.getEntry(DeviceFeature.createKey(PAYLOAD_TYPE_ID)).getInteger().or(NO_PAYLOAD_TYPE_ID);
    }

    public SettingsBundle getSettingsBundle() {
        return settingsStore.getGroup(DeviceFeature.SECTION);
    }

    public boolean storeFeatureValue(final String feature, final String value) {
        return settingsStore.updateEntry(DeviceFeature.createKey(feature), SettingValue.of(value));
    }

    /** The stored value, or "" when nothing is stored. */
    public String getFeatureValue(final String feature) {
        final Key2 key = DeviceFeature.createKey(feature);
        return settingsStore.getEntry(key).getValue().or("");
    }

    public void wipe() {
        settingsStore.removeGroup(DeviceFeature.SECTION);
    }
}
