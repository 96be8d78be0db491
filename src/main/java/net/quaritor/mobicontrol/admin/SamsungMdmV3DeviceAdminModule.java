package net.quaritor.mobicontrol.admin;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Device administration on Samsung MDM devices: the admin callbacks reach the plain DeviceAdmin
 * receiver, as on generic devices.
 */
@ComponentModulesAnnotation(features = {
        DeviceModel.SAMSUNG_MDM4, DeviceModel.SAMSUNG_MDM401, DeviceModel.SAMSUNG_MDM5,
        DeviceModel.SAMSUNG_MDM55, DeviceModel.SAMSUNG_MDM57
})
@ComponentSpecAnnotation(requirements = Vendor.SAMSUNG)
@ModuleName("device-admin")
public class SamsungMdmV3DeviceAdminModule extends GenericDeviceAdminModule {
}
