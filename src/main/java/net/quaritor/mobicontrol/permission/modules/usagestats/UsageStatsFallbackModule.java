/*
 * Binds usage_stats to DefaultPermissionManager, the class LegacyPermissionModule and
 * NotificationAccessFallbackModule also bind, and declares no version annotation.
 */
package net.quaritor.mobicontrol.permission.modules.usagestats;

import com.google.inject.name.Names;

import net.quaritor.mobicontrol.permission.NotificationAccessManager;
import net.quaritor.mobicontrol.permission.DefaultPermissionManager;
import net.quaritor.mobicontrol.modules.BinderHolderModule;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;

@ModuleFlags(enabled = true)
@ModuleName(value = "usage-stats-permission-manager")
public class UsageStatsFallbackModule extends BinderHolderModule {

    @Override
    protected void configure() {
        // The binding has no scope, so Guice builds the target per injection unless
        // DefaultPermissionManager declares a scope.
        bind(NotificationAccessManager.class)
                .annotatedWith(Names.named("usage_stats"))
                .to(DefaultPermissionManager.class);
    }
}
