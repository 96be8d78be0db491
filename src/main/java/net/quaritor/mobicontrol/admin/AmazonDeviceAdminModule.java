package net.quaritor.mobicontrol.admin;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Device administration on Amazon devices: the admin callbacks reach the plain DeviceAdmin
 * receiver, as on generic devices.
 */
@ComponentModulesAnnotation(features = DeviceModel.AMAZON_MDM1)
@ComponentSpecAnnotation(requirements = Vendor.AMAZON)
@ModuleName("device-admin")
public class AmazonDeviceAdminModule extends GenericDeviceAdminModule {
}
