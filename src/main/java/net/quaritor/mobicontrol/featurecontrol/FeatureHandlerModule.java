/*
 * Binds FeatureProcessor to FeatureHandler as a singleton, so every injectee shares one handler.
 * The module is flagged as enabled.
 */
package net.quaritor.mobicontrol.featurecontrol;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.modules.BinderHolderModule;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;

@ModuleFlags(enabled = true)
@ModuleName("feature-handler")
public class FeatureHandlerModule extends BinderHolderModule {

    @Override
    protected void configure() {
        bind(FeatureProcessor.class).to(FeatureHandler.class).in(Singleton.class);
    }
}
