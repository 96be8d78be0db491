package net.quaritor.mobicontrol.license;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingValue;
import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.util.Preferences;
import net.quaritor.mobicontrol.util.PreferencesEditor;
import net.quaritor.mobicontrol.util.PreferencesFactory;

/**
 * Provides access to the selected license key and status.
 */
public class KnoxLicenseStorage {

    private static final String LICENSE = "KnoxLicense";

    /**
     * All three keys sit in the LICENSE section, so clean() can drop them together with a single
     * removeGroup call.
     */
    private static final Key2 LICENSE_ID_KEY = Key2.of(LICENSE, "Id");
    private static final Key2 LICENSE_STATE_KEY = Key2.of(LICENSE, "State");
    private static final Key2 KLAT_ACTIVATED_KEY = Key2.of(LICENSE, "KLATActivated");

    private final SettingsStore storage;
    private final Preferences preferences;

    /**
     * Constructor.
     *
     * @param storage    storage
     * @param prefsFactory preferences factory
     */
    @Inject
    public KnoxLicenseStorage(final SettingsStore storage, final PreferencesFactory prefsFactory) {
        this.storage = storage;
        // The preferences file shares the "KnoxLicense" name with the settings section, and
        // storeKey() uses that same name as the key inside it.
        this.preferences = prefsFactory.getPreferences(LICENSE);
    }

    /**
     * Returns the license identifier.
     *
     * @return license identifier
     */
    public Optional<String> getLicenseId() {
        return storage.getEntry(LICENSE_ID_KEY).getString();
    }

    /**
     * Stores the license identifier.
     *
     * @param id license identifier
     */
    public void setLicenseId(final String id) {
        storage.updateEntry(LICENSE_ID_KEY, SettingValue.ofString(id));
    }

    /**
     * Returns the state of the license.
     *
     * @return license state
     */
    public KnoxLicenseState getLicenseState() {
        // A state that was never stored reads as 0 and goes through the same int mapping as a
        // stored state.
        return KnoxLicenseState.fromInt(storage.getEntry(LICENSE_STATE_KEY).getInteger().or(0));
    }

    /**
     * Save the given license state.
     *
     * @param state license status
     */
    public void setLicenseState(final KnoxLicenseState state) {
        storage.updateEntry(LICENSE_STATE_KEY, SettingValue.ofInt(state.asInt()));
    }

    /**
     * Remembers the key to be used for activation
     *
     * @param key license key
     */
    public void storeKey(final String key) {
        // The key is kept in preferences, not the settings store, so removing the settings group
        // alone would leave it behind.
        preferences.apply(new PreferencesEditor(false).putString(LICENSE, key));
    }

    /**
     * Retrieves last stored license key.
     *
     * @return last stored license key, empty string if there is no stored key
     */
    public String getKey() {
        return preferences.getString(LICENSE, "");
    }

    /**
     * Erases stored license information.
     */
    public void clean() {
        // Both stores must be cleared: preferences hold the activation key, and the settings group
        // holds Id, State and KLATActivated.
        preferences.apply(new PreferencesEditor(true));
        storage.removeGroup(LICENSE);
    }

    /**
     * Whether Offline Activation has occurred
     *
     * @return KLAT activation state
     */
    public boolean isOfflineActivated() {
        // A missing flag reads as 0. Any value that fromInt does not map to ACTIVE gives false.
        return KnoxLicenseState.fromInt(storage.getEntry(KLAT_ACTIVATED_KEY).getInteger().or(0)) == KnoxLicenseState.ACTIVE;
    }

}
