package net.quaritor.mobicontrol.auth;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Password policy handling on Android for Work managed devices from Android 6.0, as on generic
 * devices.
 */
@ComponentModulesAnnotation(features = DeviceModel.AFW_MANAGED_DEVICE)
@ComponentVersionAnnotation(minor = 23)
@ComponentSpecAnnotation(requirements = Vendor.GOOGLE)
@ModuleName("auth")
public class Afw60ManagedDeviceAuthModule extends GenericAuthModule {
}
