/*
 * Stores the work-profile disable state in the settings store under the WorkProfile namespace. It
 * holds a boolean flag, the blocked-app list as one JSON string array, and a keep list read from
 * indexed keys.
 */
package net.quaritor.mobicontrol.workprofile;

import com.google.gson.Gson;
import com.google.inject.Inject;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingValue;
import net.quaritor.mobicontrol.settings.SettingsStore;

public class WorkProfilePreferences {

    private static final String NAMESPACE = "WorkProfile";
    private static final Key2 DISABLED_KEY = Key2.of(NAMESPACE, "Disabled");
    private static final Key2 APPS_KEY = Key2.of(NAMESPACE, "Apps");
    private static final Key2 KEEP_KEY = Key2.of(NAMESPACE, "Keep");

    private final SettingsStore store;

    @Inject
    public WorkProfilePreferences(final SettingsStore store) {
        this.store = store;
    }

    public void saveApps(final Collection<String> apps) {
        // Example: the set {a, b} is stored as the JSON text ["a","b"], in the collection's
        // iteration order.
        final String[] strings = apps.toArray(new String[apps.size()]);
        final Gson jsonParser = new Gson();
        store.updateEntry(APPS_KEY, SettingValue.fromString(jsonParser.toJson(strings)));
    }

    public Collection<String> loadApps() {
        final SettingValue setting = store.getEntry(APPS_KEY);
        if (setting.isAbsent()) {
            // An absent entry, as after clearApps, yields an empty immutable list rather than
            // null.
            return Collections.emptyList();
        }
        final Gson jsonParser = new Gson();
        final String[] data = jsonParser.fromJson(setting.getString().get(), String[].class);
        // Arrays.asList gives a fixed-size list backed by the parsed array, so callers that need
        // to add must copy it.
        return Arrays.asList(data);
    }

    public Collection<String> loadKeptApps() {
        final Collection<String> apps = new HashSet<String>();
        int index = 0;
        SettingValue nextApp = store.getEntry(KEEP_KEY.withIndex(index));
        // Reads indices 0, 1, 2 and so on until the first missing one. A gap stops the scan, so
        // later indices are ignored.
        while (!nextApp.isAbsent()) {
            apps.add(nextApp.getString().get());
            index++;
            nextApp = store.getEntry(KEEP_KEY.withIndex(index));
        }

        return apps;
    }

    public void setDisabled(final boolean disabled) {
        store.updateEntry(DISABLED_KEY, SettingValue.fromBoolean(disabled));
    }

    public boolean isDisabled() {
        // A missing entry reads as false.
        return store.getEntry(DISABLED_KEY).getBoolean().or(false);
    }

    public void clearApps() {
        store.removeEntry(APPS_KEY);
    }
}
