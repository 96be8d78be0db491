/*
 * Binds usage_stats to PlatformUsageStatsPermissionManager. Instead of feature or vendor lists, it
 * declares a platform-permission requirement and minor version 21.
 */
package net.quaritor.mobicontrol.permission.modules.usagestats;

import com.google.inject.name.Names;

import net.quaritor.mobicontrol.permission.NotificationAccessManager;
import net.quaritor.mobicontrol.permission.PlatformUsageStatsPermissionManager;
import net.quaritor.mobicontrol.modules.BinderHolderModule;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.modules.PlatformPermissionsRequired;

@PlatformPermissionsRequired
@ComponentVersionAnnotation(minor = 21)
@ModuleName(value = "usage-stats-permission-manager")
public class AnnotatedUsageStatsModule extends BinderHolderModule {

    @Override
    protected void configure() {
        // SamsungUsageStatsModule and UsageStatsAccessModule bind the same target; only the class
        // annotations tell these modules apart.
        bind(NotificationAccessManager.class)
                .annotatedWith(Names.named("usage_stats"))
                .to(PlatformUsageStatsPermissionManager.class);
    }
}
