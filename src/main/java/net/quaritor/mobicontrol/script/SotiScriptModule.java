/*
 * Extends the GenericScriptModule command set for the two listed Soti MDM feature levels with a
 * sotimdm_logfilter command served by one shared LogFilterCommand. The class also carries the
 * AfwReady marker.
 */
package net.quaritor.mobicontrol.script;

import com.google.inject.Singleton;
import com.google.inject.multibindings.MapBinder;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.logging.command.LogFilterCommand;
import net.quaritor.mobicontrol.modules.AfwReady;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Set script commands for Soti device.
 */
@AfwReady
@ComponentModulesAnnotation(features = {DeviceModel.SOTI_MDM10, DeviceModel.SOTI_MDM118})
@ModuleName(value = "script-command")
public class SotiScriptModule extends GenericScriptModule {

    @Override
    protected void bindScriptCommands(MapBinder<String, ScriptCommand> extensibleScriptCommandBinder) {
        // super comes first so every command GenericScriptModule binds stays registered.
        super.bindScriptCommands(extensibleScriptCommandBinder);
        extensibleScriptCommandBinder.addBinding("sotimdm_logfilter").to(LogFilterCommand.class).in(Singleton.class);
    }
}
