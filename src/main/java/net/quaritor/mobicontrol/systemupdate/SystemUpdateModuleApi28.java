/*
 * For API 28 and later, keeps the parent's command and payload wiring but replaces both policy
 * bindings. The source also attaches freeze periods from settings, and the controller turns
 * platform validation failures into AgentException.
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
 * Guice module for device with Android API >= 28
 */
@ComponentModulesAnnotation(features = DeviceModel.AFW_MANAGED_DEVICE)
@ComponentVersionAnnotation(major = 28)
@ComponentSpecAnnotation(requirements = Vendor.GOOGLE)
@ModuleName("system-update-policy")
public class SystemUpdateModuleApi28 extends SystemUpdateModuleApi23 {

    @Override
    protected void bindPolicies() {
        // FreezePeriod and setFreezePeriods belong to the API 28 platform, which is why this
        // source is bound only from this level.
        bind(SystemUpdatePolicySource.class)
                .to(FreezePeriodPolicyProvider.class)
                .in(Singleton.class);

        bind(SystemUpdatePolicyController.class)
                .to(ValidatedSystemUpdatePolicyDpm.class)
                .in(Singleton.class);
    }
}
