/*
 * Binds usage_stats to PlatformUsageStatsPermissionManager for the managed-profile and
 * managed-device models in its annotation, the same list ManagedProfilePermissionModule uses.
 * Unlike UsageStatsModule, it registers no PlusUsageStatsController singleton.
 */
package net.quaritor.mobicontrol.permission.modules;

import com.google.inject.name.Names;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.permission.PlatformUsageStatsPermissionManager;
import net.quaritor.mobicontrol.permission.NotificationAccessManager;
import net.quaritor.mobicontrol.modules.BinderHolderModule;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

@ComponentModulesAnnotation(features = {
        DeviceModel.AFW_MANAGED_PROFILE,
        DeviceModel.AFW_MANAGED_DEVICE,
        DeviceModel.AFW_COPE_MANAGED_PROFILE,
        DeviceModel.AFW_COPE_MANAGED_DEVICE,
        DeviceModel.AFW_ORGANIZATION_OWNED_MANAGED_PROFILE

})
@ComponentVersionAnnotation(minor = 23)
@ComponentSpecAnnotation(requirements = Vendor.GOOGLE)
@ModuleName(value = "usage-stats-permission-manager")
public class UsageStatsPermissionModule extends BinderHolderModule {

    @Override
    protected void configure() {
        // This module shares the usage-stats-permission-manager name and the usage_stats key with
        // the other usage-stats modules, so any two of them in one injector collide on this
        // binding.
        bind(NotificationAccessManager.class)
                .annotatedWith(Names.named("usage_stats"))
                .to(PlatformUsageStatsPermissionManager.class);
    }
}
