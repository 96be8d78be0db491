/*
 * One of several modules that share the usage-stats-permission-manager name and the usage_stats
 * key. It carries only an enabled flag and a version, while the Plus modules add a priority,
 * feature lists and a vendor.
 */
package net.quaritor.mobicontrol.permission.modules.usagestats;

import com.google.inject.name.Names;

import net.quaritor.mobicontrol.permission.NotificationAccessManager;
import net.quaritor.mobicontrol.permission.PlatformUsageStatsPermissionManager;
import net.quaritor.mobicontrol.modules.BinderHolderModule;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Has minor version 21 and is enabled by flag, with no vendor or feature annotations. It binds
 * usage_stats to PlatformUsageStatsPermissionManager.
 */
@ModuleFlags(enabled = true)
@ComponentVersionAnnotation(minor = 21)
@ModuleName(value = "usage-stats-permission-manager")
public class UsageStatsAccessModule extends BinderHolderModule {

    @Override
    protected void configure() {
        // Changing this target alters usage_stats only where this module is installed; the other
        // usage-stats modules keep their own bindings.
        bind(NotificationAccessManager.class)
                .annotatedWith(Names.named("usage_stats"))
                .to(PlatformUsageStatsPermissionManager.class);
    }
}
