/*
 * Binds the core settings services in singleton scope. The settings store comes from
 * SettingsStoreProvider, which itself needs the cipher, so the cipher from DbKeyProvider is
 * obtained to build that provider. The store is then created once per injector, as is the native
 * store.
 */
package net.quaritor.mobicontrol.settings;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.remotecontrol.ServerVersionPrefs;
import net.quaritor.mobicontrol.remotecontrol.ServerVersionStore;

@ModuleName("settings")
@ModuleFlags(enabled = true)
public class SettingsModule extends AbstractModule {
    @Override
    protected void configure() {
        bind(ServerVersionStore.class).to(ServerVersionPrefs.class).in(Singleton.class);

        bind(SettingsStore.class).toProvider(SettingsStoreProvider.class).in(Singleton.class);
        bind(SettingsCipher.class).toProvider(DbKeyProvider.class).in(Singleton.class);
        bind(NativeSettingsStore.class).in(Singleton.class);
    }

}
