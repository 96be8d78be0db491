/*
 * Extends the base macro set with network, extension and custom-attribute macros, all added to the
 * same EventPayload-keyed multibinder set that KeyHolder receives.
 */
package net.quaritor.mobicontrol.macros;

import com.google.inject.multibindings.Multibinder;

import net.quaritor.mobicontrol.extension.ExtensionMacro;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Macro binding module which adds further macros to the base set.
 */
@ModuleName("macro")
public abstract class BaseMacroModule extends MacroModuleBase {
    @Override
    protected void addBindings(Multibinder<EventType> multibinder) {
        // Runs the base bindings first so the base macros stay in the set; without this call the
        // set would hold only the nine macros below.
        super.addBindings(multibinder);
        multibinder.addBinding().to(NetworkConfigMacro.class);
        multibinder.addBinding().to(ExtensionMacro.class);
        multibinder.addBinding().to(CustomAttrMacro.class);
        multibinder.addBinding().to(NetworkAddressMacro.class);
        multibinder.addBinding().to(SsidMacro.class);
        multibinder.addBinding().to(NetworkStateMacro.class);
        multibinder.addBinding().to(MacAddressMacro.class);
        multibinder.addBinding().to(NetworkInterfaceMacro.class);
        multibinder.addBinding().to(RssiMacro.class);
    }
}
