package net.quaritor.mobicontrol.appcontrol;

import com.google.inject.AbstractModule;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Registered by the module registry for the configuration below. Nothing in its package is left
 * for it to bind, so it binds nothing: the smallest module the registry accepts.
 */
@ComponentModulesAnnotation(features = {
        DeviceModel.SONY_MDM2, DeviceModel.SONY_MDM3, DeviceModel.SONY_MDM4, DeviceModel.SONY_MDM7,
        DeviceModel.SONY_MDM71, DeviceModel.SONY_MDM8
})
@ComponentSpecAnnotation(requirements = Vendor.SONY)
@ModuleName("application-control")
public class SonyApplicationControlModule extends AbstractModule {

    @Override
    protected void configure() {
    }
}
