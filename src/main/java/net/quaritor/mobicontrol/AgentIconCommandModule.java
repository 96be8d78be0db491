/*
 * Registers the "__agenticon" script command for the COPE managed device feature, on Google
 * devices. It adds a single entry to the script command map binder provided by BinderHolderModule.
 */
package net.quaritor.mobicontrol;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.modules.BinderHolderModule;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.script.command.AgentIconCommand;

@ComponentModulesAnnotation(features = { DeviceModel.AFW_COPE_MANAGED_DEVICE})
@ComponentSpecAnnotation(requirements = { Vendor.GOOGLE })
@ModuleName(value = "agent-icon-command")
public class AgentIconCommandModule extends BinderHolderModule {
    @Override
    protected void configure() {
        // Singleton scope: each lookup of "__agenticon" returns the same AgentIconCommand.
        getScriptCommandBinder().addBinding("__agenticon").to(AgentIconCommand.class).in(Singleton.class);
    }
}
