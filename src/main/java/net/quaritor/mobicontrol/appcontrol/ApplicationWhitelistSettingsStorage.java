package net.quaritor.mobicontrol.appcontrol;

import com.google.inject.Inject;

import java.util.Collection;
import java.util.HashSet;

import net.quaritor.mobicontrol.util.Preferences;
import net.quaritor.mobicontrol.util.PreferencesEditor;
import net.quaritor.mobicontrol.util.PreferencesFactory;

/**
 * The applications blocked because a whitelist does not name them, kept so removing the
 * whitelist unblocks exactly those.
 */
public class ApplicationWhitelistSettingsStorage {
    private static final String STORAGE_KEY = "WhitelistBlockedApps";

    private final Preferences preferences;

    @Inject
    public ApplicationWhitelistSettingsStorage(final PreferencesFactory preferencesFactory) {
        this.preferences = preferencesFactory.getPreferences(STORAGE_KEY);
    }

    public synchronized Collection<String> getBlockedApps() {
        return new HashSet<>(preferences.getStringSet());
    }

    /**
     * Replaces the stored set.
     */
    public synchronized void updateBlockedApps(final Collection<String> blockedApps) {
        final PreferencesEditor editor = new PreferencesEditor(true);
        for (final String app : blockedApps) {
            editor.putBoolean(app, true);
        }
        preferences.commit(editor);
    }

    public synchronized void addBlockedApp(final String packageName) {
        preferences.commit(new PreferencesEditor(false).putBoolean(packageName, true));
    }

    public synchronized void clearBlockedSection() {
        preferences.commit(new PreferencesEditor(true));
    }
}
