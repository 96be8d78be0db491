/*
 * Wires the system update feature for COPE managed profiles: the settings-only policy source and
 * the COPE controller that goes through the device-owner policy service wrapper, both singletons,
 * plus the same command and payload bindings as the managed-device module. Source and controller
 * are bound through two separate hooks, so a subclass can replace one without the other.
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
 * Guice module for COPE on devices with Android API >= 26.
 */
@ComponentModulesAnnotation(features = DeviceModel.AFW_COPE_MANAGED_PROFILE)
@ComponentVersionAnnotation(major = 26)
@ComponentSpecAnnotation(requirements = Vendor.GOOGLE)
@ModuleName("system-update-policy")
public class SystemUpdateModuleCopeApi26 extends BinderHolderModule {

    @Override
    protected void configure() {
        bindPolicySource();
        bindPolicyController();
        // As in the managed-device module, the command is registered by name and receives this
        // service through the annotated Payload binding.
        getApplyCommandBinder()
                .addBinding(SystemUpdatePolicyCommand.COMMAND_NAME)
                .to(net.quaritor.mobicontrol.systemupdate.SystemUpdatePolicyCommand.class)
                .in(Singleton.class);

        bind(Payload.class)
                .annotatedWith(SystemUpdateCommandBinding.class)
                .to(SystemUpdatePolicyService.class);
    }

    protected void bindPolicySource() {
        bind(SystemUpdatePolicySource.class)
                .to(SystemUpdatePolicyProvider.class)
                .in(Singleton.class);
    }

    protected void bindPolicyController() {
        bind(SystemUpdatePolicyController.class)
                .to(CopeSystemUpdatePolicyController.class)
                .in(Singleton.class);
    }
}
