package net.quaritor.mobicontrol.appcontrol;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.util.PreferencesFactory;
import net.quaritor.mobicontrol.util.Preferences;
import net.quaritor.mobicontrol.util.PreferencesEditor;

/**
 * Basic preference storage for arrays. Handles the boilerplate creation of writing and reading arrays to preferences.
 */
public class BaseListedItemsPreference {

    /**
     * Layout: ["a", "b"] is stored as List_Count=2, List_Item0="a", List_Item1="b".
     */
    protected static final String LIST_COUNT = "List_Count";
    protected static final String LIST_ITEM = "List_Item";

    private final PreferencesFactory deviceStorageProvider;
    private final String preference;

    protected BaseListedItemsPreference(final PreferencesFactory deviceStorageProvider,
                                        final String preference) {
        this.deviceStorageProvider = deviceStorageProvider;
        this.preference = preference;
    }

    protected Preferences getSharedPreferences() throws PreferenceAccessException {
        try {
            return deviceStorageProvider.getPreferences(preference);
        } catch (RuntimeException exception) {
            throw new PreferenceAccessException("Could not get shared preference: " + preference, exception);
        }
    }

    /**
     * Adds item to preference.
     *
     * @param url item to be added.
     * @throws PreferenceAccessException
     */
    public synchronized void add(final String url) throws PreferenceAccessException {
        // Read, change and write run under this object's lock, so two calls on one instance do not
        // lose each other's change. A value already present is not added again.
        final List<String> updatedUrlList = read();
        if (!updatedUrlList.contains(url)) {
            updatedUrlList.add(url);
            write(updatedUrlList);
        }
    }

    /**
     * Removes item from preference.
     *
     * @param url item to be removed.
     * @throws PreferenceAccessException
     */
    public synchronized void remove(final String url) throws PreferenceAccessException {
        final List<String> updatedUrlList = read();
        if (updatedUrlList.remove(url)) {
            write(updatedUrlList);
        }
    }

    /**
     * Removes all items from preference
     *
     * @throws PreferenceAccessException
     */
    public synchronized void removeAll() throws PreferenceAccessException {
        write(new ArrayList<String>());
    }

    /**
     * Checks if item exists in preferences.
     *
     * @param item item to be checked if is in preferences
     * @return <code>true</code> if item is in preferences, <code>false</code> otherwise.
     * @throws PreferenceAccessException
     */
    public synchronized boolean hasItem(final String item) throws PreferenceAccessException {
        return read().contains(item);
    }

    /**
     * Reads the array of strings from preferences.
     *
     * @return array of strings
     * @throws PreferenceAccessException
     */
    public synchronized List<String> read() throws PreferenceAccessException {
        final Preferences preferences = getSharedPreferences();
        final int numItems = getNumItems(preferences);
        final List<String> items = new ArrayList<>(numItems);

        for (int i = 0; i < numItems; i++) {
            try {
                // A missing item key reads as an empty string, not as an error.
                items.add(preferences.getString(LIST_ITEM + i, ""));
            } catch (final RuntimeException exception) {
                throw new PreferenceAccessException("Error reading from preferences", exception);
            }
        }

        return items;
    }

    /**
     * Writes an array of strings to the shared preference.
     *
     * @param items list of items
     * @throws PreferenceAccessException
     */
    public synchronized void write(final List<String> items) throws PreferenceAccessException {
        // A null or empty list writes no keys; read() then treats the missing count as 0.
        final PreferencesEditor preferencesEditor = new PreferencesEditor(true);
        try {
            if (items != null && !items.isEmpty()) {
                preferencesEditor.putInt(LIST_COUNT, items.size());
                int i = 0;
                for (String item : items) {
                    preferencesEditor.putString(LIST_ITEM + i, item);
                    i++;
                }
            }

            getSharedPreferences().commit(preferencesEditor);
        } catch (final RuntimeException exception) {
            throw new PreferenceAccessException("Error writing to shared preferences", exception);
        }
    }

    protected synchronized int getNumItems(Preferences preferences) throws PreferenceAccessException {
        try {
            // A missing count gives 0, so a list that was never written reads as empty.
            return preferences.getInt(LIST_COUNT, 0);
        } catch (RuntimeException exception) {
            throw new PreferenceAccessException("Error reading from preferences", exception);
        }
    }
}
