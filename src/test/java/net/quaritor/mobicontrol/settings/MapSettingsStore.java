package net.quaritor.mobicontrol.settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Settings kept in a map, for tests; a group is every key of one name.
 */
public class MapSettingsStore implements SettingsStore {

    private final Map<Key2, SettingValue> entries = new HashMap<>();

    @Override
    public synchronized SettingValue getEntry(final Key2 key) {
        final SettingValue value = entries.get(key);
        return value == null ? SettingValue.empty() : value;
    }

    @Override
    public synchronized boolean updateEntry(final Key2 key, final SettingValue value) {
        entries.put(key, value);
        return true;
    }

    @Override
    public synchronized void removeEntry(final Key2 key) {
        entries.remove(key);
    }

    @Override
    public synchronized void clearEntry(final Key2 key) {
        entries.remove(key);
    }

    @Override
    public synchronized List<SettingsBundle> listGroups() {
        final List<SettingsBundle> groups = new ArrayList<>();
        for (final Key2 key : entries.keySet()) {
            groups.add(getGroup(key.getName()));
        }
        return groups;
    }

    @Override
    public synchronized SettingsBundle getGroup(final String name) {
        final SettingsBundle group = new SettingsBundle(name);
        for (final Map.Entry<Key2, SettingValue> entry : entries.entrySet()) {
            if (entry.getKey().getName().equals(name)) {
                group.putEntry(entry.getKey().getSubKeyWithIndex(), entry.getValue());
            }
        }
        return group;
    }

    @Override
    public synchronized void saveGroup(final SettingsBundle bundle) {
        for (final String key : bundle.getKeys()) {
            entries.put(Key2.of(bundle.getName(), key), bundle.getEntry(key));
        }
    }

    @Override
    public List<SettingsBundle> listEntries(final String namespace) {
        final List<SettingsBundle> groups = new ArrayList<>();
        groups.add(getGroup(namespace));
        return groups;
    }

    @Override
    public synchronized void removeGroup(final String name) {
        entries.keySet().removeIf(key -> key.getName().equals(name));
    }

    @Override
    public synchronized int countEntries(final String namespace) {
        return getGroup(namespace).size();
    }
}
