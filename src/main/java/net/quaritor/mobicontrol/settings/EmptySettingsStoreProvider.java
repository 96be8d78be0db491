/*
 * Guice provider that hands out a new empty settings store on each call to get.
 */
package net.quaritor.mobicontrol.settings;

import com.google.inject.Provider;

public class EmptySettingsStoreProvider implements Provider<SettingsStore> {

    @Override
    public SettingsStore get() {
        return createStore();
    }

    public SettingsStore createStore() {
        return new EmptySettingsStore();
    }

}
