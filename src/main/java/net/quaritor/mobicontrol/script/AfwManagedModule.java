/*
 * Registers the script commands offered on Google-vendor devices in the three managed-profile and
 * managed-device feature groups named on the class. It adds five command names to the set that
 * ScriptCommandModule binds. Each name maps to a command class held as a singleton, so every
 * lookup of a name gets one shared instance.
 */
package net.quaritor.mobicontrol.script;

import com.google.inject.Singleton;
import com.google.inject.multibindings.MapBinder;

import net.quaritor.mobicontrol.afw.certified.ProvisionScriptCommand;
import net.quaritor.mobicontrol.afw.certified.ResetEnterpriseAccountCommand;
import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.agent.ResetFailedRcDetectionFlagCommand;
import net.quaritor.mobicontrol.agent.RetryRcDetectionCommand;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.script.command.WriteSecureSettingCommand;

/**
 * Add script commands for device.
 */
@ComponentModulesAnnotation(features = {
        DeviceModel.AFW_MANAGED_PROFILE,
        DeviceModel.AFW_MANAGED_DEVICE,
        DeviceModel.AFW_ORGANIZATION_OWNED_MANAGED_PROFILE
})
@ComponentSpecAnnotation(requirements = Vendor.GOOGLE)
@ModuleName(value = "script-command")
public class AfwManagedModule extends ScriptCommandModule {

    @Override
    protected void bindScriptCommands(MapBinder<String, ScriptCommand> extensibleScriptCommandBinder) {
        // The superclass call comes first so the base commands stay in the map:
        // query_content_provider, apply and those from ScriptModuleBase. Without it only the five
        // names below would be bound.
        super.bindScriptCommands(extensibleScriptCommandBinder);

        // SonyScriptModule binds these two rc-detection keys as well, and the leading underscore
        // is part of the first key.
        extensibleScriptCommandBinder.addBinding("_resetfailedrcdetectionflag").to(ResetFailedRcDetectionFlagCommand.class).in(Singleton.class);
        extensibleScriptCommandBinder.addBinding("retryrcdetection").to(RetryRcDetectionCommand.class).in(Singleton.class);
        extensibleScriptCommandBinder.addBinding("afw_provision").to(ProvisionScriptCommand.class).in(Singleton.class);
        extensibleScriptCommandBinder.addBinding("writesecuresetting").to(WriteSecureSettingCommand.class).in(Singleton.class);
        extensibleScriptCommandBinder.addBinding("resetenterpriseaccount").to(ResetEnterpriseAccountCommand.class).in(Singleton.class);
    }
}
