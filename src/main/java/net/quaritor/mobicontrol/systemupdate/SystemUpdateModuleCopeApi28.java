/*
 * For COPE on API 28 and later, replaces only the policy source with the freeze-period provider.
 * The COPE controller, command and payload bindings are inherited unchanged, so this path has no
 * validation-exception wrapper.
 */
package net.quaritor.mobicontrol.systemupdate;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Guice module for COPE on devices with Android API >= 28
 */
@ComponentModulesAnnotation(features = DeviceModel.AFW_COPE_MANAGED_PROFILE)
@ComponentVersionAnnotation(major = 28)
@ComponentSpecAnnotation(requirements = Vendor.GOOGLE)
@ModuleName("system-update-policy")
public class SystemUpdateModuleCopeApi28 extends SystemUpdateModuleCopeApi26 {

    @Override
    protected void bindPolicySource() {
        // Singleton scope matches the parent's source binding.
        bind(SystemUpdatePolicySource.class)
                .to(FreezePeriodPolicyProvider.class)
                .in(Singleton.class);
    }

}
