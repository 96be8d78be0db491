package net.quaritor.mobicontrol.admin;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Device administration on Samsung Knox 3.0 and later: the admin callbacks reach the plain
 * DeviceAdmin receiver, as on generic devices.
 */
@ComponentModulesAnnotation(features = {
        DeviceModel.SAMSUNG_KNOX30, DeviceModel.SAMSUNG_KNOX32, DeviceModel.SAMSUNG_KNOX321,
        DeviceModel.SAMSUNG_KNOX33
})
@ComponentSpecAnnotation(requirements = Vendor.SAMSUNG)
@ModuleName("device-admin")
public class SamsungKnox30DeviceAdminModule extends GenericDeviceAdminModule {
}
