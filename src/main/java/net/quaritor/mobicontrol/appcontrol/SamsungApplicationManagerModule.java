package net.quaritor.mobicontrol.appcontrol;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * The application manager of the Samsung MDM devices: no Samsung implementation exists, so the
 * package-manager one serves them.
 */
@ComponentModulesAnnotation(features = {
        DeviceModel.SAMSUNG_MDM4, DeviceModel.SAMSUNG_MDM401, DeviceModel.SAMSUNG_MDM5,
        DeviceModel.SAMSUNG_MDM55, DeviceModel.SAMSUNG_MDM57
})
@ComponentSpecAnnotation(requirements = Vendor.SAMSUNG)
@ModuleName("application-manager")
public class SamsungApplicationManagerModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(ApplicationManager.class).to(GenericApplicationManager.class).in(Singleton.class);
    }
}
