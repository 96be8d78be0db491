package net.quaritor.mobicontrol.admin;

import android.content.BroadcastReceiver;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.afw.certified.AfwCertifiedDeviceAdminReceiver;
import net.quaritor.mobicontrol.afw.certified.enrollment.BundleEnrollmentHandler;
import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Device administration of Android for Work devices from Android 5: the admin callbacks reach
 * AfwCertifiedDeviceAdminReceiver. Subclasses swap the receiver and the enrollment-bundle handler
 * through the two hooks.
 */
@ComponentModulesAnnotation(
        features = {DeviceModel.AFW_MANAGED_PROFILE, DeviceModel.AFW_MANAGED_DEVICE}
)
@ComponentVersionAnnotation(
        minor = 21
)
@ComponentSpecAnnotation(requirements = Vendor.GOOGLE)
@ModuleName(value = "device-admin")
public class AfwCertifiedDeviceAdminModule extends AbstractModule {
    @Override
    protected void configure() {
        bindDeviceAdminReceiver();
        bindProvisionIntentConfigurator();
    }

    protected void bindDeviceAdminReceiver() {
        bind(BroadcastReceiver.class)
                .annotatedWith(AdminReceiver.class)
                .to(AfwCertifiedDeviceAdminReceiver.class)
                .in(Singleton.class);
    }

    protected void bindProvisionIntentConfigurator() {
        bind(BundleEnrollmentHandler.class).in(Singleton.class);
    }
}
