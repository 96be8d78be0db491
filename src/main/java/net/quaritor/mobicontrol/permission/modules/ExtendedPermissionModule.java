/*
 * Inherits configure from BasePermissionModule through ManagedProfilePermissionModule and
 * overrides both hooks, so both named keys resolve to the Plus implementations instead of the
 * platform ones. Dynamic dispatch makes the inherited configure call these overrides, so
 * ManagedProfilePermissionModule's draw_over override never runs for this class.
 */
package net.quaritor.mobicontrol.permission.modules;

import com.google.inject.name.Names;

import net.quaritor.mobicontrol.permission.PlusDrawOverPermissionManager;
import net.quaritor.mobicontrol.permission.PlusWriteSettingsPermissionManager;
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
@ComponentVersionAnnotation(minor = 23)
@ComponentSpecAnnotation(requirements = Vendor.GOOGLE)
@ModuleName(value = "permission-manager")
public class ExtendedPermissionModule extends ManagedProfilePermissionModule {

    // This counts as an override only because the hook is package-private and this class is in the
    // same package; moved to another package, it would leave the base binding in force.
    @Override
    void configureDrawOver() {
        bind(NotificationAccessManager.class)
                .annotatedWith(Names.named("draw_over"))
                .to(PlusDrawOverPermissionManager.class);
    }
    // Replaces write_settings, which ManagedProfilePermissionModule leaves to the base hook.
    @Override
    void configureWriteSettings() {
        bind(NotificationAccessManager.class)
                .annotatedWith(Names.named("write_settings"))
                .to(PlusWriteSettingsPermissionManager.class);
    }
}
