package net.quaritor.mobicontrol.admin;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Device administration on LG MDM devices: the admin callbacks reach the plain DeviceAdmin
 * receiver, as on generic devices.
 */
@ComponentModulesAnnotation(features = {
        DeviceModel.LG_MDM1, DeviceModel.LG_MDM2, DeviceModel.LG_MDM23, DeviceModel.LG_MDM31,
        DeviceModel.LG_MDM621
})
@ComponentSpecAnnotation(requirements = Vendor.LG)
@ModuleName("device-admin")
public class LgDeviceAdminModule extends GenericDeviceAdminModule {
}
