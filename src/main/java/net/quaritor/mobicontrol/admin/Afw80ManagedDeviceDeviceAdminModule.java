/*
 * Device-admin module for the AFW managed-device and COPE managed-device features at minor version
 * 26. It inherits the Afw70 receiver and bug-report bindings unchanged and changes only which
 * enrollment handler provisioning bundles go to.
 */
package net.quaritor.mobicontrol.admin;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.afw.certified.enrollment.AffiliatedEnrollmentHandler;
import net.quaritor.mobicontrol.afw.certified.enrollment.BundleEnrollmentHandler;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

@ComponentModulesAnnotation(
        features = {
                DeviceModel.AFW_MANAGED_DEVICE,
                DeviceModel.AFW_COPE_MANAGED_DEVICE
        }
)
@ComponentVersionAnnotation(minor = 26)
@ComponentSpecAnnotation(requirements = Vendor.GOOGLE)
@ModuleName(value ="device-admin")
public class Afw80ManagedDeviceDeviceAdminModule extends Afw70ManagedDeviceDeviceAdminModule {
    // Binds BundleEnrollmentHandler to one shared AffiliatedEnrollmentHandler, overriding
    // bindProvisionIntentConfigurator from the parent chain.
    @Override
    protected void bindProvisionIntentConfigurator() {
        bind(BundleEnrollmentHandler.class)
                .to(AffiliatedEnrollmentHandler.class).in(Singleton.class);
    }
}
