/*
 * Guice module for the AFW managed-profile and managed-device features, with Google as the vendor
 * requirement, registered under the "device-admin" module name at minor version 23. It inherits
 * every binding from AfwCertifiedDeviceAdminModule and changes only the receiver binding.
 */
package net.quaritor.mobicontrol.admin;

import android.content.BroadcastReceiver;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.afw.certified.Afw60CertifiedDeviceAdminReceiver;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

@ComponentModulesAnnotation(
        features = {DeviceModel.AFW_MANAGED_PROFILE, DeviceModel.AFW_MANAGED_DEVICE}
)
@ComponentVersionAnnotation(
        minor = 23
)
@ComponentSpecAnnotation(requirements = Vendor.GOOGLE)
@ModuleName(value ="device-admin")
public class Afw60CertifiedDeviceAdminModule extends AfwCertifiedDeviceAdminModule {
    // Binds the AdminReceiver-qualified BroadcastReceiver to one shared
    // Afw60CertifiedDeviceAdminReceiver instance.
    @Override
    protected void bindDeviceAdminReceiver() {
        bind(BroadcastReceiver.class)
                .annotatedWith(AdminReceiver.class)
                .to(Afw60CertifiedDeviceAdminReceiver.class)
                .in(Singleton.class);
    }
}
