package net.quaritor.mobicontrol.customattribute;

import com.google.inject.Inject;

import java.util.HashMap;
import java.util.Map;

import net.quaritor.mobicontrol.settings.SettingValue;
import net.quaritor.mobicontrol.settings.SettingsBundle;
import net.quaritor.mobicontrol.settings.SettingsStore;

/**
 * The device's custom attributes as the server set them, kept in the "CustomAttributes" section of
 * the settings store (name to value), for the %CustomAttr:name% macro and the content library.
 */
public class CustomAttributeManager {
    static final String SECTION = "CustomAttributes";

    private final SettingsStore settingsStore;

    @Inject
    public CustomAttributeManager(final SettingsStore settingsStore) {
        this.settingsStore = settingsStore;
    }

    public Map<String, String> getCustomAttributes() {
        final SettingsBundle group = settingsStore.getGroup(SECTION);
        final Map<String, String> attributes = new HashMap<>();
        for (final String name : group.getKeys()) {
            final SettingValue value = group.getEntry(name);
            if (!value.isAbsent()) {
                attributes.put(name, value.getValue().get());
            }
        }
        return attributes;
    }
}
