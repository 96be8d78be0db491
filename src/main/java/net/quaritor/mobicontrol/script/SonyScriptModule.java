/*
 * Registers script commands for the listed Sony MDM feature levels on Sony-vendor devices. It
 * binds the ScriptCommandModule base set, the two rc-detection commands that AfwManagedModule also
 * binds, and a __keystore command backed by KeyStoreCommand, all as singletons.
 */
package net.quaritor.mobicontrol.script;

import com.google.inject.Singleton;
import com.google.inject.multibindings.MapBinder;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.agent.ResetFailedRcDetectionFlagCommand;
import net.quaritor.mobicontrol.agent.RetryRcDetectionCommand;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.device.security.command.KeyStoreCommand;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Set script commands for Sony device.
 */
@ComponentModulesAnnotation(features = {
        DeviceModel.SONY_MDM2,
        DeviceModel.SONY_MDM3,
        DeviceModel.SONY_MDM4,
        DeviceModel.SONY_MDM7,
        DeviceModel.SONY_MDM71,
        DeviceModel.SONY_MDM8
})
@ComponentSpecAnnotation(requirements = Vendor.SONY)
@ModuleName(value = "script-command")
public class SonyScriptModule extends ScriptCommandModule {

    @Override
    protected void bindScriptCommands(MapBinder<String, ScriptCommand> extensibleScriptCommandBinder) {
        // super comes first so the base commands stay in the map. The names added here must not
        // already be there, since Guice rejects duplicate MapBinder keys unless duplicates are
        // permitted.
        super.bindScriptCommands(extensibleScriptCommandBinder);

        extensibleScriptCommandBinder.addBinding("_resetfailedrcdetectionflag").to(ResetFailedRcDetectionFlagCommand.class).in(Singleton.class);
        extensibleScriptCommandBinder.addBinding("retryrcdetection").to(RetryRcDetectionCommand.class).in(Singleton.class);

        extensibleScriptCommandBinder.addBinding("__keystore").to(KeyStoreCommand.class).in(Singleton.class);
    }
}
