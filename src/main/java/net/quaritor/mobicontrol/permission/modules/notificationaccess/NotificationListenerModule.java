/*
 * Built with an injected Android Context, it binds two things: a ComponentName for the status-bar
 * notification listener service under a fixed name, and the access_notification key to
 * PlatformNotificationAccessPermissionManager. The Context is read only inside configure, so the
 * constructor must have set it before Guice calls configure.
 */
package net.quaritor.mobicontrol.permission.modules.notificationaccess;

import android.content.ComponentName;
import android.content.Context;

import com.google.inject.Inject;
import com.google.inject.name.Names;

import net.quaritor.mobicontrol.permission.NotificationAccessManager;
import net.quaritor.mobicontrol.permission.PlatformNotificationAccessPermissionManager;
import net.quaritor.mobicontrol.modules.PlatformPermissionsRequired;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.BinderHolderModule;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.notification.SotiStatusBarNotificationListenerService;

@PlatformPermissionsRequired
@ComponentVersionAnnotation(minor = 23, patch = 26)
@ModuleName(value = "notification-access-permission-manager")
public class NotificationListenerModule extends BinderHolderModule {

    private Context context;

    /**
     * The constructor only stores the Context. A null Context fails later, in configure, when
     * ComponentName reads its package name.
     */
    @Inject
    public NotificationListenerModule(Context context) {
        this.context = context;
    }

    @Override
    protected void configure() {
        final ComponentName componentName = new ComponentName(context, SotiStatusBarNotificationListenerService.class);
        // toInstance hands this one ComponentName object to every injection point that asks for
        // the named key.
        bind(ComponentName.class)
                .annotatedWith(Names.named("STATUS_BAR_NOTIFICATION_LISTENER_SERVICE_COMPONENT_NAME"))
                .toInstance(componentName);

        bind(NotificationAccessManager.class)
                .annotatedWith(Names.named("access_notification"))
                .to(PlatformNotificationAccessPermissionManager.class);
    }
}
