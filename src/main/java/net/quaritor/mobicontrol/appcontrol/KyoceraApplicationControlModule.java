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
        DeviceModel.KYOCERA_MDM1, DeviceModel.KYOCERA_MDM2, DeviceModel.KYOCERA_MDM3
})
@ComponentSpecAnnotation(requirements = Vendor.KYOCERA)
@ModuleName("application-control")
public class KyoceraApplicationControlModule extends AbstractModule {

    @Override
    protected void configure() {
    }
}
