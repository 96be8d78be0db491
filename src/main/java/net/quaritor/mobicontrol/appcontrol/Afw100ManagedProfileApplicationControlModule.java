package net.quaritor.mobicontrol.appcontrol;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Application control of Android for Work managed profiles from Android 10: the AfW managers.
 */
@ComponentModulesAnnotation(features = {DeviceModel.AFW_MANAGED_PROFILE, DeviceModel.AFW_ORGANIZATION_OWNED_MANAGED_PROFILE})
@ComponentVersionAnnotation(minor = 29)
@ComponentSpecAnnotation(requirements = Vendor.GOOGLE)
@ModuleName("application-control")
public class Afw100ManagedProfileApplicationControlModule extends AfwManagedDeviceApplicationControlModule {
}
