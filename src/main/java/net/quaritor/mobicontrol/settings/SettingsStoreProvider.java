/*
 * Guice provider for the database-backed settings store; each createStore call builds a new
 * DbSettingsStore from the injected database config, event log throttle and cipher.
 */
package net.quaritor.mobicontrol.settings;

import com.google.inject.Inject;
import com.google.inject.Provider;

import net.quaritor.mobicontrol.EventLogThrottle;
import net.quaritor.mobicontrol.storage.sqlite.DatabaseConfig;

public class SettingsStoreProvider implements Provider<SettingsStore> {

    private final DatabaseConfig dbFactory;
    private final EventLogThrottle eventLogThrottle;

    private final SettingsCipher cipher;

    @Override
    public SettingsStore get() {
        return createStore();
    }

    @Inject
    public SettingsStoreProvider(final DatabaseConfig dbFactory, final EventLogThrottle eventLogThrottle, final SettingsCipher cipher) {
        this.dbFactory = dbFactory;
        this.eventLogThrottle = eventLogThrottle;
        this.cipher = cipher;
    }

    public SettingsStore createStore() {
        // SettingsModule scopes this binding as a singleton, so injection calls get only once;
        // direct calls to createStore still create further stores.
        return new DbSettingsStore(dbFactory, eventLogThrottle, cipher);
    }
}
