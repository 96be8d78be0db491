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
        DeviceModel.LG_MDM1, DeviceModel.LG_MDM2, DeviceModel.LG_MDM23, DeviceModel.LG_MDM31,
        DeviceModel.LG_MDM621
})
@ComponentVersionAnnotation(minor = 21)
@ComponentSpecAnnotation(requirements = Vendor.LG)
@ModuleName("application-control")
public class LgLollipopApplicationControlModule extends AbstractModule {

    @Override
    protected void configure() {
    }
}
