/*
 * Module flagged enabled for the listed Samsung MDM feature levels, requiring both the Samsung and
 * Google vendors. It adds a hardwarekeys script command served by one shared HardwareKeysCommand.
 */
package net.quaritor.mobicontrol.script;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.device.HardwareKeysCommand;
import net.quaritor.mobicontrol.modules.BinderHolderModule;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;

@ModuleFlags(enabled = true)
@ComponentModulesAnnotation(
        features = {
                DeviceModel.SAMSUNG_MDM4,
                DeviceModel.SAMSUNG_MDM401,
                DeviceModel.SAMSUNG_MDM5,
                DeviceModel.SAMSUNG_MDM55,
                DeviceModel.SAMSUNG_MDM57
        }
)
@ComponentSpecAnnotation(requirements = {Vendor.SAMSUNG, Vendor.GOOGLE})
@ModuleName(value = "samsung-hardware-keys-command")
public class ScriptHardwareKeysModule extends BinderHolderModule {

    @Override
    protected void configure() {
        // It binds directly in configure() through getScriptCommandBinder(), instead of overriding
        // bindScriptCommands as the script-command modules do.
        getScriptCommandBinder()
                .addBinding("hardwarekeys").to(HardwareKeysCommand.class).in(Singleton.class);
    }
}
