/*
 * Managed-device cope bindings for Android minor 28, covering the same features as the minor 26
 * module. All bindings are inherited except the existing-application manager, which is switched to
 * the 9.0 implementation.
 */
package net.quaritor.mobicontrol.cope;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.appcontrol.Cope90ExistingApplicationManager;
import net.quaritor.mobicontrol.appcontrol.CopeExistingApplicationManager;
import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Cope bindings for managed devices on Android 9.0 and above.
 */
@ComponentModulesAnnotation(features = { DeviceModel.AFW_MANAGED_DEVICE, DeviceModel.AFW_COPE_MANAGED_DEVICE })
@ModuleName(value = "cope")
@ComponentVersionAnnotation(minor = 28)
@ComponentSpecAnnotation(requirements = Vendor.GOOGLE)
public class CopeManagedDeviceModule28 extends CopeManagedDeviceModule {

    @Override
    void bindExistingApplicationManager() {
        bind(CopeExistingApplicationManager.class).to(Cope90ExistingApplicationManager.class).in(Singleton.class);
    }
}
