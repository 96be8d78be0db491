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
        DeviceModel.SAMSUNG_KNOX30, DeviceModel.SAMSUNG_KNOX32, DeviceModel.SAMSUNG_KNOX321,
        DeviceModel.SAMSUNG_KNOX33
})
@ComponentSpecAnnotation(requirements = Vendor.SAMSUNG)
@ModuleName("application-container")
public class SamsungKnox20ApplicationContainerModule extends AbstractModule {

    @Override
    protected void configure() {
    }
}
