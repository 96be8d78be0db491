/*
 * Base Guice module for secure settings. configure first calls the overridable binding hook and
 * then scopes the settings observer provider as a singleton, so subclasses replace only the
 * manager binding and keep the observer binding.
 */
package net.quaritor.mobicontrol.settings;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.settingscontrol.GenericSecureSettingsManager;
import net.quaritor.mobicontrol.settingscontrol.SecureSettingsManager;
import net.quaritor.mobicontrol.settingscontrol.SettingsObserverProvider;

@ModuleName("secure-settings")
public class BaseSecureSettingsModule extends AbstractModule {

    @Override
    protected void configure(){
        bindSecureSettings();
        bind(SettingsObserverProvider.class).in(Singleton.class);
    }

    protected void bindSecureSettings(){
        bind(SecureSettingsManager.class).to(GenericSecureSettingsManager.class);
    }

}
