/*
 * Enabled macro module that keeps the whole inherited macro set and adds the extended device
 * macro.
 */
package net.quaritor.mobicontrol.macros;

import com.google.inject.multibindings.Multibinder;

import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Adds macro support to the agent.
 */
@ModuleName("macro")
@ModuleFlags(enabled = true)
public class MacroModule extends BaseMacroModule {

    @Override
    protected void addBindings(Multibinder<EventType> multibinder) {
        // Keeps every inherited binding; the extended device macro joins the same set.
        super.addBindings(multibinder);
        multibinder.addBinding().to(ExtendedDeviceMacro.class);
    }

}
