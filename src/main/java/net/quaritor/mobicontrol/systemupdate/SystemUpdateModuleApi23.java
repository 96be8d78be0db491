/*
 * Wires the system update feature for managed devices: the settings-only policy source and the
 * DevicePolicyManager controller, both singletons, plus the script command and the payload it
 * runs. configure calls bindPolicies first, so subclasses can swap the source and controller while
 * keeping the command and payload bindings.
 */
package net.quaritor.mobicontrol.systemupdate;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.modules.BinderHolderModule;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.payload.Payload;

/**
 * Guice module for device with Android API >= 23
 */
@ComponentModulesAnnotation(features = DeviceModel.AFW_MANAGED_DEVICE)
@ComponentVersionAnnotation(major = 23)
@ComponentSpecAnnotation(requirements = Vendor.GOOGLE)
@ModuleName("system-update-policy")
public class SystemUpdateModuleApi23 extends BinderHolderModule {

    @Override
    protected void configure() {
        bindPolicies();
        // Registers one shared command instance under its name in the apply command binder.
        getApplyCommandBinder()
                .addBinding(SystemUpdatePolicyCommand.COMMAND_NAME)
                .to(net.quaritor.mobicontrol.systemupdate.SystemUpdatePolicyCommand.class)
                .in(Singleton.class);

        // The annotated Payload is what SystemUpdatePolicyCommand receives, so running the command
        // runs this service.
        bind(Payload.class)
                .annotatedWith(SystemUpdateCommandBinding.class)
                .to(SystemUpdatePolicyService.class);
    }

    protected void bindPolicies() {
        bind(SystemUpdatePolicySource.class)
                .to(SystemUpdatePolicyProvider.class)
                .in(Singleton.class);

        bind(SystemUpdatePolicyController.class)
                .to(SystemUpdatePolicyDpm.class)
                .in(Singleton.class);
    }
}
