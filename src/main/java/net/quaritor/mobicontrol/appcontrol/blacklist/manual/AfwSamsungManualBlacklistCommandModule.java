package net.quaritor.mobicontrol.appcontrol.blacklist.manual;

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
        DeviceModel.SAMSUNG_MDM4, DeviceModel.SAMSUNG_MDM401, DeviceModel.SAMSUNG_MDM5,
        DeviceModel.SAMSUNG_MDM55, DeviceModel.SAMSUNG_MDM57, DeviceModel.AFW_MANAGED_DEVICE,
        DeviceModel.AFW_COPE_MANAGED_DEVICE
})
@ComponentSpecAnnotation(requirements = {Vendor.SAMSUNG, Vendor.GOOGLE})
@ModuleName("manual-blacklist-command")
public class AfwSamsungManualBlacklistCommandModule extends AbstractModule {

    @Override
    protected void configure() {
    }
}
