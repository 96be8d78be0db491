/*
 * Persists a certificate alias per user name in a preferences store named exchangeCertMapping,
 * obtained from the injected factory; saveCertAlias writes one entry and getCertAlias reads it
 * back by the same user name.
 */
package net.quaritor.mobicontrol.email.exchange.policy;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.util.Preferences;
import net.quaritor.mobicontrol.util.PreferencesEditor;
import net.quaritor.mobicontrol.util.PreferencesFactory;

/**
 * Store mapping of User name <-> certificate alias in local storage.
 */

public class ExchangeCertMappingStore {
    private static final String CERT_MAPPING_STORE_NAME = "exchangeCertMapping";
    private final Preferences store;

    @Inject
    public ExchangeCertMappingStore(final PreferencesFactory preferencesFactory) {
        this.store = preferencesFactory.getPreferences(CERT_MAPPING_STORE_NAME);
    }

    /**
     * Each call writes a single key, the user name itself, through a fresh editor.
     */
    public void saveCertAlias(final String userName, final String certAlias) {
        PreferencesEditor editor = new PreferencesEditor(false);
        editor = editor.putString(userName, certAlias);
        store.apply(editor);
    }

    /**
     * Returns an empty string rather than null when no alias was saved for that name.
     */
    public String getCertAlias(final String userName) {
        return store.getString(userName, "");
    }
}
