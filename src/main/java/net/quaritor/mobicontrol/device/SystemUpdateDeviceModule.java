/*
 * Device module for the ELO vendor requirement and platform permissions that keeps every
 * BaseDeviceModule2 binding and maps the install_system_update script command to
 * SystemUpdateCommand.
 */
package net.quaritor.mobicontrol.device;

import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.modules.PlatformPermissionsRequired;
import net.quaritor.mobicontrol.mdm.Vendor;

@PlatformPermissionsRequired
@ComponentSpecAnnotation(requirements = Vendor.ELO)
@ModuleName("device")
public class SystemUpdateDeviceModule extends BaseDeviceModule2 {
    @Override
    protected void configure() {
        super.configure();
        getScriptCommandBinder().addBinding("install_system_update").to(SystemUpdateCommand.class);
    }
}
