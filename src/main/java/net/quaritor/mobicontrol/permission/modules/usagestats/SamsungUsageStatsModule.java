/*
 * Binds usage_stats to PlatformUsageStatsPermissionManager for the three device models and the
 * single vendor requirement named in its annotations, with minor version 21. The binding itself
 * matches AnnotatedUsageStatsModule and UsageStatsAccessModule; only the annotations differ.
 */
package net.quaritor.mobicontrol.permission.modules.usagestats;

import com.google.inject.name.Names;

import net.quaritor.mobicontrol.permission.NotificationAccessManager;
import net.quaritor.mobicontrol.permission.PlatformUsageStatsPermissionManager;
import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.modules.BinderHolderModule;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

@ComponentModulesAnnotation(features = {
        DeviceModel.SAMSUNG_MDM5,
        DeviceModel.SAMSUNG_MDM55,
        DeviceModel.SAMSUNG_MDM57
})
@ComponentVersionAnnotation(minor = 21)
@ComponentSpecAnnotation(requirements = Vendor.SAMSUNG)
@ModuleName(value = "usage-stats-permission-manager")
public class SamsungUsageStatsModule extends BinderHolderModule {

    @Override
    protected void configure() {
        // The binding has no scope, so each injection of the named key gets whatever lifetime
        // PlatformUsageStatsPermissionManager declares for itself.
        bind(NotificationAccessManager.class)
                .annotatedWith(Names.named("usage_stats"))
                .to(PlatformUsageStatsPermissionManager.class);
    }
}
