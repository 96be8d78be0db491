/*
 * Extends UsageStatsModule and swaps only the usage_stats target, to
 * PlusApi23UsageStatsPermissionManager. The inherited configure still calls this override and then
 * binds PlusUsageStatsController as a singleton. Its feature list repeats UsageStatsModule's
 * except for the constant ending in 116, and it declares minor version 23 where the parent
 * declares 21.
 */
package net.quaritor.mobicontrol.permission.modules;

import com.google.inject.name.Names;

import net.quaritor.mobicontrol.permission.PlusApi23UsageStatsPermissionManager;
import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.permission.NotificationAccessManager;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.modules.Priority;

@Priority(value = 10)
@ModuleFlags(enabled = true)
@ComponentModulesAnnotation(features = {
        DeviceModel.SOTI_ANDROID_PLUS_MDM_110,
        DeviceModel.SOTI_ANDROID_PLUS_MDM_111,
        DeviceModel.SOTI_ANDROID_PLUS_MDM_112,
        DeviceModel.SOTI_ANDROID_PLUS_MDM_113,
        DeviceModel.SOTI_ANDROID_PLUS_MDM_115
})
@ComponentVersionAnnotation(minor = 23)
@ComponentSpecAnnotation(requirements = Vendor.GOOGLE)
@ModuleName(value = "usage-stats-permission-manager")
public class OverrideUsageStatsModule extends UsageStatsModule{
    // Widening the access from package-private to protected is allowed. The name and empty
    // parameter list must stay identical, or the parent binding runs instead.
    @Override
    protected void configureUsageStats() {
        bind(NotificationAccessManager.class)
                .annotatedWith(Names.named("usage_stats"))
                .to(PlusApi23UsageStatsPermissionManager.class);
    }
}
