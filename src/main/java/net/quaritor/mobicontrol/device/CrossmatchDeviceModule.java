package net.quaritor.mobicontrol.device;

import net.quaritor.mobicontrol.modules.AfwReady;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.mdm.Vendor;

/**
 * Device module for CROSSMATCH.
 */
@AfwReady
@ComponentSpecAnnotation(requirements = {Vendor.CROSSMATCH})
@ModuleName(value = "device")
public class CrossmatchDeviceModule extends BaseDeviceModule2 {
    @Override
    protected void configure() {
        super.configure();
        // Adds the install_system_update command on top of the base bindings. It has no scope, so
        // a new command is created per injection. No update intent is bound here (only Pidion binds
        // one), so it is the recovery-system command.
        getScriptCommandBinder().addBinding("install_system_update").to(SystemUpdateCommand.class);
    }
}
