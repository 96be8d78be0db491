/*
 * Device-admin module for the AFW managed-device feature at minor version 24, building on
 * Afw60CertifiedDeviceAdminModule. It keeps the parent's bindings and adds singleton bindings for
 * ServiceBinding, ManagerBinding and the bug-report manager and receiver. It also swaps in the
 * Afw70 admin receiver.
 */
package net.quaritor.mobicontrol.admin;

import android.content.BroadcastReceiver;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.afw.certified.Afw70ManagedDeviceDeviceAdminReceiver;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.log.bugreport.BugReportManager;
import net.quaritor.mobicontrol.log.bugreport.BugReportReceiver;
import net.quaritor.mobicontrol.log.ServiceBinding;
import net.quaritor.mobicontrol.log.ManagerBinding;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

@ComponentModulesAnnotation(
        features = DeviceModel.AFW_MANAGED_DEVICE
)
@ComponentVersionAnnotation(
        minor = 24
)
@ComponentSpecAnnotation(requirements = Vendor.GOOGLE)
@ModuleName(value ="device-admin")
public class Afw70ManagedDeviceDeviceAdminModule extends Afw60CertifiedDeviceAdminModule {


    @Override
    protected void configure() {
        // Calling super first keeps every binding from the parent modules, with the four bindings
        // below added on top.
        super.configure();

        bind(ServiceBinding.class).in(Singleton.class);
        bind(ManagerBinding.class).in(Singleton.class);
        bind(BugReportManager.class).in(Singleton.class);
        bind(BugReportReceiver.class).in(Singleton.class);
    }

    @Override
    protected void bindDeviceAdminReceiver() {
        // Overrides the Afw60 version, so the AdminReceiver-qualified BroadcastReceiver resolves
        // to one shared Afw70ManagedDeviceDeviceAdminReceiver.
        bind(BroadcastReceiver.class)
                .annotatedWith(AdminReceiver.class)
                .to(Afw70ManagedDeviceDeviceAdminReceiver.class)
                .in(Singleton.class);
    }
}
