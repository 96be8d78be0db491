package net.quaritor.ssl;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * The root certificate bindings on COPE managed devices.
 */
@ComponentModulesAnnotation(features = DeviceModel.AFW_COPE_MANAGED_DEVICE)
@ComponentVersionAnnotation(minor = 26)
@ComponentSpecAnnotation(requirements = Vendor.GOOGLE)
@ModuleName("root-certificate")
public class CopeManagedDeviceRootCertificateModule extends RootCertificateModule {
}
