/*
 * Targets the managed-profile and managed-device models listed in its annotation and reuses
 * BasePermissionModule's configure. Its draw_over override binds
 * PlatformDrawOverPermissionManager, the same class the base hook binds, so its bindings match
 * BasePermissionModule's. ExtendedPermissionModule extends this class and overrides both hooks
 * again.
 */
package net.quaritor.mobicontrol.permission.modules;

import com.google.inject.name.Names;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.permission.PlatformDrawOverPermissionManager;
import net.quaritor.mobicontrol.permission.NotificationAccessManager;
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
@ModuleName(value = "permission-manager")
public class ManagedProfilePermissionModule extends BasePermissionModule {

    // Only draw_over is replaced here. write_settings still comes from the inherited
    // configureWriteSettings, which binds PlatformWriteSettingsPermissionManager.
    @Override
    void configureDrawOver() {
        // This binding takes the place of the base hook entirely; calling super as well would bind
        // draw_over twice and fail.
        bind(NotificationAccessManager.class)
                .annotatedWith(Names.named("draw_over"))
                .to(PlatformDrawOverPermissionManager.class);
    }
}
