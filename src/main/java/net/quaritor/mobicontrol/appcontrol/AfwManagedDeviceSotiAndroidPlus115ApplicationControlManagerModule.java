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
        DeviceModel.AFW_MANAGED_DEVICE, DeviceModel.SOTI_ANDROID_PLUS_MDM_115
})
@ComponentVersionAnnotation(minor = 21)
@ComponentSpecAnnotation(requirements = Vendor.GOOGLE)
@ModuleName("application-control-manager")
public class AfwManagedDeviceSotiAndroidPlus115ApplicationControlManagerModule extends AbstractModule {

    @Override
    protected void configure() {
    }
}
