/*
 * Declares no constructor and makes no other bindings. NotificationListenerModule binds the same
 * target, but it also takes a Context and provides a listener ComponentName.
 */
package net.quaritor.mobicontrol.permission.modules.notificationaccess;

import com.google.inject.name.Names;

import net.quaritor.mobicontrol.permission.NotificationAccessManager;
import net.quaritor.mobicontrol.permission.PlatformNotificationAccessPermissionManager;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.BinderHolderModule;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Binds access_notification to PlatformNotificationAccessPermissionManager. Unlike NotificationListenerModule, it sets no
 * platform-permission requirement.
 */
@ModuleFlags(enabled = true)
@ComponentVersionAnnotation(minor = 23)
@ModuleName(value = "notification-access-permission-manager")
public class NotificationAccessModule extends BinderHolderModule {

    @Override
    protected void configure() {
        // Any other notification-access module installed alongside this one binds the same named
        // key and makes Guice fail.
        bind(NotificationAccessManager.class)
                .annotatedWith(Names.named("access_notification"))
                .to(PlatformNotificationAccessPermissionManager.class);
    }
}
