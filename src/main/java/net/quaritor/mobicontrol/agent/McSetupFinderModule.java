/*
 * Binds SetupReader to McSetupFinder as a singleton, so EnrollmentManager.applyMcSetupSettings
 * reads its settings through this finder.
 */
package net.quaritor.mobicontrol.agent;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.modules.BinderHolderModule;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;

@ModuleFlags(enabled = true)
@ModuleName(value = "mcsetupfinder")
public class McSetupFinderModule extends BinderHolderModule {

    @Override
    protected void configure() {
        bind(SetupReader.class).to(McSetupFinder.class).in(Singleton.class);
    }
}
