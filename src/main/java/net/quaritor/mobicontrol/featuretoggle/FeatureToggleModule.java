package net.quaritor.mobicontrol.featuretoggle;

import com.google.inject.AbstractModule;

import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Gives the feature toggles their source: the toggles the server sets in the agent's settings.
 */
@ModuleName("featuretoggle")
public class FeatureToggleModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(SettingsToggleSource.class).asEagerSingleton();
    }
}
