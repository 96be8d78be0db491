/*
 * Storage contract for settings: single entries addressed by Key2, groups held as SettingsBundle
 * objects under a string key, and listing and counting per namespace. The default methods only
 * rename four of these operations and add no behaviour.
 */
package net.quaritor.mobicontrol.settings;

import java.util.List;

public interface SettingsStore {

    List<SettingsBundle> listGroups();

    SettingValue getEntry(Key2 key);

    SettingsBundle getGroup(String key);

    void saveGroup(SettingsBundle bundle);

    boolean updateEntry(Key2 key, SettingValue value);

    List<SettingsBundle> listEntries(String namespace);

    void removeEntry(Key2 key);

    void removeGroup(String key);

    void clearEntry(Key2 key);

    int countEntries(String namespace);

    // Other names callers use for the same operations.

    default SettingValue getValue(final Key2 key) {
        return getEntry(key);
    }

    default void remove(final Key2 key) {
        removeEntry(key);
    }

    default void resetValue(final Key2 key) {
        clearEntry(key);
    }

    default void deleteSection(final String key) {
        removeGroup(key);
    }
}
