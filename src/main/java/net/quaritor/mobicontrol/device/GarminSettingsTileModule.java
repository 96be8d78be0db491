/*
 * Device module for the Garmin vendor requirement, minor version 23, that keeps every
 * BaseDeviceModule2 binding and adds the show_settings_tile script command handled by
 * ShowSettingsTileCommand.
 */
package net.quaritor.mobicontrol.device;

import net.quaritor.mobicontrol.modules.AfwReady;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.mdm.Vendor;

@AfwReady
@ComponentVersionAnnotation(minor = 23)
@ComponentSpecAnnotation(requirements = Vendor.GARMIN)
@ModuleName("device")
public class GarminSettingsTileModule extends BaseDeviceModule2 {

    @Override
    protected void configure() {
        // super.configure() must run first so DeviceInfo and the optional OTA bindings stay
        // present.
        super.configure();
        getScriptCommandBinder().addBinding(ShowSettingsTileCommand.COMMAND_NAME).to(ShowSettingsTileCommand.class);
    }

}
