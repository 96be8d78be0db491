/*
 * Handles the draw-over-other-apps special permission by mapping each BasePermissionHandler hook
 * onto the draw_over NotificationAccessManager and the draw-over methods of PermissionController.
 * It reports its app-op name as the operation key and APP_DRAW_OVER as its type, and reverting the
 * setting disables it.
 */
package net.quaritor.mobicontrol.permission;

import android.content.Context;

import com.google.inject.Inject;
import com.google.inject.name.Named;

import net.quaritor.mobicontrol.agent.PackageNameBinding;

public class DrawOverPermission extends BasePermissionHandler {
    /**
     * App-op string returned by getOpKey as this handler's operation key.
     */
    private static final String OP_NAME = "android:system_alert_window";
    private static final AppPermission permissionType = AppPermission.APP_DRAW_OVER;

    private final NotificationAccessManager setting;
    private final PermissionController controller;

    @Inject
    public DrawOverPermission(final Context context, @PackageNameBinding final String packageName, final PermissionConfig permissionConfig,
                              @Named("draw_over") final NotificationAccessManager setting, final PermissionController controller) {
        super(context, packageName, permissionConfig);
        this.controller = controller;
        this.setting = setting;
    }

    @Override
    protected void enableController() {
        controller.activateDrawOver();
    }

    @Override
    protected void disableController() {
        controller.deactivateDrawOver();
    }

    @Override
    protected AppPermission getPermissionType() {
        return permissionType;
    }

    @Override
    protected void enableSetting() {
        setting.enable();
    }

    @Override
    protected void disableSetting() {
        setting.disable();
    }

    @Override
    protected void revertSetting() {
        // Reverting and disabling both call setting.disable.
        setting.disable();
    }

    @Override
    protected NotificationAccessManager getSetting() {
        return setting;
    }

    @Override
    protected String getOpKey() {
        return OP_NAME;
    }
}
