/*
 * Binds the usage_stats key to PlusUsageStatsPermissionManager and registers
 * PlusUsageStatsController as a singleton. It extends Guice's AbstractModule directly rather than
 * BinderHolderModule. configure routes the usage_stats binding through a package-private hook,
 * which OverrideUsageStatsModule overrides, so a subclass changes the permission manager while the
 * controller binding stays shared.
 */
package net.quaritor.mobicontrol.permission.modules;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;
import com.google.inject.name.Names;

import net.quaritor.mobicontrol.permission.PlusUsageStatsPermissionManager;
import net.quaritor.mobicontrol.permission.PlusUsageStatsController;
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
        DeviceModel.SOTI_ANDROID_PLUS_MDM_115,
        DeviceModel.SOTI_ANDROID_PLUS_MDM_116
})
@ComponentVersionAnnotation(minor = 21)
@ComponentSpecAnnotation(requirements = Vendor.GOOGLE)
@ModuleName(value = "usage-stats-permission-manager")
public class UsageStatsModule extends AbstractModule {
    @Override
    protected void configure() {
        // Binding order inside a Guice module does not matter, but the hook must bind usage_stats
        // exactly once.
        configureUsageStats();
        // Singleton scope gives one PlusUsageStatsController per injector, shared by every class
        // that injects it.
        bind(PlusUsageStatsController.class).in(Singleton.class);
    }
    void configureUsageStats() {
        bind(NotificationAccessManager.class)
                .annotatedWith(Names.named("usage_stats"))
                .to(PlusUsageStatsPermissionManager.class);
    }
}
