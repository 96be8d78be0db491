/*
 * Binds the access_notification key to DefaultPermissionManager. It carries only an enabled flag
 * and the notification-access module name, with no version annotation.
 */
package net.quaritor.mobicontrol.permission.modules.notificationaccess;

import com.google.inject.name.Names;

import net.quaritor.mobicontrol.permission.NotificationAccessManager;
import net.quaritor.mobicontrol.permission.DefaultPermissionManager;
import net.quaritor.mobicontrol.modules.BinderHolderModule;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;

@ModuleFlags(enabled = true)
@ModuleName(value = "notification-access-permission-manager")
public class NotificationAccessFallbackModule extends BinderHolderModule {

    @Override
    protected void configure() {
        // The binding has no scope, so Guice applies whatever scope DefaultPermissionManager
        // declares, if any.
        bind(NotificationAccessManager.class)
                .annotatedWith(Names.named("access_notification"))
                .to(DefaultPermissionManager.class);
    }
}
