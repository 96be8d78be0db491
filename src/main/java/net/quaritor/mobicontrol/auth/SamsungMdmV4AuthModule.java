package net.quaritor.mobicontrol.auth;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Password policy handling on Samsung MDM devices, as on generic devices.
 */
@ComponentModulesAnnotation(features = {
        DeviceModel.SAMSUNG_MDM4, DeviceModel.SAMSUNG_MDM401, DeviceModel.SAMSUNG_MDM5,
        DeviceModel.SAMSUNG_MDM55, DeviceModel.SAMSUNG_MDM57
})
@ComponentSpecAnnotation(requirements = Vendor.SAMSUNG)
@ModuleName("auth")
public class SamsungMdmV4AuthModule extends GenericAuthModule {
}
