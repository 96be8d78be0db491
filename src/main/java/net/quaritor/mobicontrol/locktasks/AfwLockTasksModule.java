/*
 * Lock-task module limited by its annotations to the AFW managed profile, managed device and
 * organization-owned managed profile models, with the Google vendor requirement. It keeps every
 * LockTasksModule binding and adds the payload that LockTasksCommand injects.
 */
package net.quaritor.mobicontrol.locktasks;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.payload.Payload;

@ComponentModulesAnnotation(features = {
        DeviceModel.AFW_MANAGED_PROFILE,
        DeviceModel.AFW_MANAGED_DEVICE,
        DeviceModel.AFW_ORGANIZATION_OWNED_MANAGED_PROFILE
})
@ComponentSpecAnnotation(requirements = {
        Vendor.GOOGLE
})
@ModuleName(value = "lock-tasks")
public class AfwLockTasksModule extends LockTasksModule {
    @Override
    protected void configure() {
        super.configure();

        // The base module does not bind the @LockTaskBinding Payload, so this binding is what
        // gives LockTasksCommand its LockTaskApplier.
        bind(Payload.class).annotatedWith(LockTaskBinding.class).to(LockTaskApplier.class).in(Singleton.class);
    }
}
