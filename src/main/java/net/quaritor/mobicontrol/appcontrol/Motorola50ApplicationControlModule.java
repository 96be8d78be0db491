package net.quaritor.mobicontrol.appcontrol;

import com.google.inject.AbstractModule;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Registered by the module registry for the configuration below. Nothing in its package is left
 * for it to bind, so it binds nothing: the smallest module the registry accepts.
 */
@ComponentModulesAnnotation(features = {
        DeviceModel.MOTOROLA_MX10, DeviceModel.MOTOROLA_MX11, DeviceModel.MOTOROLA_MX12,
        DeviceModel.MOTOROLA_MX134, DeviceModel.MOTOROLA_MX321
})
@ComponentVersionAnnotation(minor = 21)
@ComponentSpecAnnotation(requirements = Vendor.MOTOROLA)
@ModuleName("application-control")
public class Motorola50ApplicationControlModule extends AbstractModule {

    @Override
    protected void configure() {
    }
}
