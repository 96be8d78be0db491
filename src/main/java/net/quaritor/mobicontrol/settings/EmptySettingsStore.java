/*
 * Settings store that keeps nothing. Reads give empty values, empty lists, zero counts or a fresh
 * empty bundle, and writes and removals are dropped.
 */
package net.quaritor.mobicontrol.settings;

import java.util.Collections;
import java.util.List;

public class EmptySettingsStore implements SettingsStore {

    @Override
    public SettingValue getEntry(final Key2 key) {
        return SettingValue.empty();
    }

    @Override
    public SettingsBundle getGroup(final String key) {
        // The bundle constructor rejects a null or empty name, so a null or empty key throws here
        // instead of returning.
        return new SettingsBundle(key);
    }

    @Override
    public List<SettingsBundle> listGroups() {
        return Collections.emptyList();
    }

    @Override
    public List<SettingsBundle> listEntries(final String namespace) {
        return Collections.emptyList();
    }

    @Override
    public void saveGroup(final SettingsBundle bundle) {
    }

    @Override
    public boolean updateEntry(final Key2 key, final SettingValue value) {
        // Reports success although nothing was stored.
        return true;
    }

    @Override
    public void removeEntry(final Key2 key) {
    }

    @Override
    public void removeGroup(final String key) {
    }

    @Override
    public void clearEntry(final Key2 key) {
    }

    @Override
    public int countEntries(final String namespace) {
        return 0;
    }
}
