/*
 * Reads the lock-task package list from the settings group LockTasks, which holds a Count entry
 * and indexed Package entries, and can remove that whole group.
 */
package net.quaritor.mobicontrol.locktasks;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.util.StringUtils2;

public class LockTaskStore {

    static final String LOCK_TASKS_NAME = "LockTasks";
    static final Key2 COUNT_KEY = Key2.of(LOCK_TASKS_NAME, "Count");
    static final Key2 PACKAGE_KEY = Key2.of(LOCK_TASKS_NAME, "Package");

    private final SettingsStore settings;

    @Inject
    public LockTaskStore(final SettingsStore settingsStore) {
        settings = settingsStore;
    }

    public String[] getLockTaskPackages() {
        // A missing Count falls back to 0, which yields an empty array.
        int count = settings.getEntry(COUNT_KEY).asInteger().or(0);

        // Count is used only as the starting capacity; a negative Count would make ArrayList throw
        // IllegalArgumentException.
        List<String> result = new ArrayList<String>(count);

        for (int index = 0; index < count; index++) {
            Key2 packageKey = PACKAGE_KEY.withIndex(index);
            String packageName = settings.getEntry(packageKey).asString().orNull();
            // Missing or empty entries are skipped and order is kept; for example, Count 3 with
            // index 1 empty returns the packages at indexes 0 and 2.
            if (!StringUtils2.isEmpty(packageName)) {
                result.add(packageName);
            }
        }

        return result.toArray(new String[result.size()]);
    }

    public void clearLockTaskPackages() {
        // Removes the whole group, meaning Count and every indexed Package entry.
        settings.removeGroup(LOCK_TASKS_NAME);
    }
}
