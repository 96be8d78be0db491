package net.quaritor.mobicontrol.appcontrol;

import com.google.inject.Inject;

import java.util.HashSet;
import java.util.Set;

import net.quaritor.mobicontrol.util.Preferences;
import net.quaritor.mobicontrol.util.PreferencesEditor;
import net.quaritor.mobicontrol.util.PreferencesFactory;

/**
 * The packages the server named as Amazon's own applications.
 */
public class AmazonFirstPartyAppPreference {
    private static final String STORAGE_KEY = "AmazonFirstPartyApps";

    private final Preferences preferences;

    @Inject
    public AmazonFirstPartyAppPreference(final PreferencesFactory preferencesFactory) {
        this.preferences = preferencesFactory.getPreferences(STORAGE_KEY);
    }

    public synchronized Set<String> read() {
        return new HashSet<>(preferences.getStringSet());
    }

    public synchronized void add(final String packageName) {
        preferences.commit(new PreferencesEditor(false).putBoolean(packageName, true));
    }

    public synchronized void remove(final String packageName) {
        final Set<String> remaining = read();
        remaining.remove(packageName);
        final PreferencesEditor editor = new PreferencesEditor(true);
        for (final String app : remaining) {
            editor.putBoolean(app, true);
        }
        preferences.commit(editor);
    }

    /**
     * Forgets every package.
     */
    public synchronized void reset() {
        preferences.commit(new PreferencesEditor(true));
    }
}
