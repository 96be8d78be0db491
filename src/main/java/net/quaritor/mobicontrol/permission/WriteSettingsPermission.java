/*
 * Handles the write-system-settings special permission by routing each BasePermissionHandler hook
 * to the write_settings NotificationAccessManager or the write-settings methods of
 * PermissionController. Its operation key is the platform's write-settings app-op string and its
 * type is APP_WRITE_SETTINGS, and reverting disables the setting.
 */
package net.quaritor.mobicontrol.permission;

import android.app.AppOpsManager;
import android.content.Context;

import com.google.inject.Inject;
import com.google.inject.name.Named;

import net.quaritor.mobicontrol.agent.PackageNameBinding;

public class WriteSettingsPermission extends BasePermissionHandler {

    private final NotificationAccessManager setting;
    private final PermissionController controller;


    @Inject
    public WriteSettingsPermission(final Context context, @PackageNameBinding final String packageName,
                                   final PermissionConfig permissionConfig, @Named("write_settings") final NotificationAccessManager setting,
                                   final PermissionController controller) {

        super(context, packageName, permissionConfig);
        this.setting = setting;
        this.controller = controller;
    }

    @Override
    protected void enableController() {
        controller.activateWriteSettings();
    }

    @Override
    protected void disableSetting() {
        setting.disable();
    }

    @Override
    protected AppPermission getPermissionType() {
        return AppPermission.APP_WRITE_SETTINGS;
    }

    @Override
    protected void enableSetting() {
        setting.enable();
    }

    @Override
    protected void disableController() {
        controller.deactivateWriteSettings();
    }

    @Override
    protected NotificationAccessManager getSetting() {
        return setting;
    }

    @Override
    protected void revertSetting() {
        // Reverting and disabling both call setting.disable.
        setting.disable();
    }

    @Override
    protected String getOpKey() {
        // Uses the platform AppOpsManager constant as the operation key.
        return AppOpsManager.OPSTR_WRITE_SETTINGS;
    }


}
