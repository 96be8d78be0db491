/*
 * Guice module for the "advanced-settings" component. It binds the settings handler, a singleton
 * LogSettingsProvider, and the "__setadvsetting" script command to AdvancedSettingCommand. The
 * handler binding sits in its own overridable method, so the COPE variant modules can swap the
 * implementation while keeping the other bindings.
 */
package net.quaritor.mobicontrol.advancedsettings;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.modules.BinderHolderModule;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.script.command.AdvancedSettingCommand;

@ModuleName("advanced-settings")
@ModuleFlags(enabled = true)
public class AdvancedSettingsModule extends BinderHolderModule {
    @Override
    protected void configure() {
        bindSettingsHandler();

        bind(LogSettingsProvider.class).in(Singleton.class);
        getScriptCommandBinder().addBinding("__setadvsetting").to(AdvancedSettingCommand.class).in(Singleton.class);
    }

    /**
     * The default binding: the base handler as a singleton.
     */
    protected void bindSettingsHandler() {
        bind(AdvancedSettingsHandler.class).in(Singleton.class);
    }
}
