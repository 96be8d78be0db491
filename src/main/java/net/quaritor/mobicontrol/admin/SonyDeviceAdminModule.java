package net.quaritor.mobicontrol.admin;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Device administration on Sony MDM devices: the admin callbacks reach the plain DeviceAdmin
 * receiver, as on generic devices.
 */
@ComponentModulesAnnotation(features = {
        DeviceModel.SONY_MDM2, DeviceModel.SONY_MDM3, DeviceModel.SONY_MDM4, DeviceModel.SONY_MDM7,
        DeviceModel.SONY_MDM71, DeviceModel.SONY_MDM8
})
@ComponentSpecAnnotation(requirements = Vendor.SONY)
@ModuleName("device-admin")
public class SonyDeviceAdminModule extends GenericDeviceAdminModule {
}
