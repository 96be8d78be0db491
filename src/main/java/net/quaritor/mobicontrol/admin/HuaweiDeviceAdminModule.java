package net.quaritor.mobicontrol.admin;

import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Device administration on Huawei devices: the admin callbacks reach the plain DeviceAdmin
 * receiver, as on generic devices.
 */
@ComponentSpecAnnotation(requirements = Vendor.HUAWEI)
@ModuleName("device-admin")
public class HuaweiDeviceAdminModule extends GenericDeviceAdminModule {
}
