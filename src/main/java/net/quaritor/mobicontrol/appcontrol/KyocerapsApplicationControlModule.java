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
        DeviceModel.SOTI_ANDROID_PLUS_MDM_16, DeviceModel.SOTI_ANDROID_PLUS_MDM_17,
        DeviceModel.SOTI_ANDROID_PLUS_MDM_110, DeviceModel.SOTI_ANDROID_PLUS_MDM_111,
        DeviceModel.SOTI_ANDROID_PLUS_MDM_112, DeviceModel.SOTI_ANDROID_PLUS_MDM_113,
        DeviceModel.SOTI_ANDROID_PLUS_MDM_115, DeviceModel.SOTI_ANDROID_PLUS_MDM_116
})
@ComponentSpecAnnotation(requirements = Vendor.KYOCERA)
@ModuleName("application-control")
public class KyocerapsApplicationControlModule extends AbstractModule {

    @Override
    protected void configure() {
    }
}
