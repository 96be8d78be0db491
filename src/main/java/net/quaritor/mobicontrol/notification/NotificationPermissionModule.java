/*
 * Guice wiring that makes NotificationPermissionManager the notification access manager on the
 * listed AndroidPlus device models, from component version 23. configure builds the ComponentName
 * of the status bar listener service from the stored context and binds it under the name the
 * manager's constructor requests. It then supplies the plugin and maps the access manager named
 * access_notification onto the manager class.
 */
package net.quaritor.mobicontrol.notification;

import android.content.ComponentName;
import android.content.Context;

import com.google.inject.AbstractModule;
import com.google.inject.name.Names;

import net.quaritor.mobicontrol.androidplus.plugin.AndroidPlusPlugin;
import net.quaritor.mobicontrol.permission.NotificationAccessManager;
import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;

@ModuleFlags(enabled = true)
@ComponentModulesAnnotation(
        features = {
                DeviceModel.SOTI_ANDROID_PLUS_MDM_16,
                DeviceModel.SOTI_ANDROID_PLUS_MDM_17,
                DeviceModel.SOTI_ANDROID_PLUS_MDM_110,
                DeviceModel.SOTI_ANDROID_PLUS_MDM_111,
                DeviceModel.SOTI_ANDROID_PLUS_MDM_112,
                DeviceModel.SOTI_ANDROID_PLUS_MDM_113,
                DeviceModel.SOTI_ANDROID_PLUS_MDM_115,
                DeviceModel.SOTI_ANDROID_PLUS_MDM_116,
        }
)
@ComponentVersionAnnotation(major = 23)
@ModuleName("notification-access-permission-manager")
public class NotificationPermissionModule extends AbstractModule {
    private final Context context;

    public NotificationPermissionModule(final Context context) {
        this.context = context;
    }

    @Override
    protected void configure() {
        final ComponentName statusBarServiceComponent = new ComponentName(context, SotiStatusBarNotificationListenerService.class);
        // This name must stay identical to the @Named value in NotificationPermissionManager's
        // constructor, or Guice cannot satisfy that parameter.
        bind(ComponentName.class).annotatedWith(
                Names.named("STATUS_BAR_NOTIFICATION_LISTENER_SERVICE_COMPONENT_NAME"))
                .toInstance(statusBarServiceComponent);

        // toInstance hands every injection point this one plugin object, created once each time
        // configure runs.
        bind(AndroidPlusPlugin.class).toInstance(new AndroidPlusPlugin(context));
        bind(NotificationAccessManager.class)
                .annotatedWith(Names.named("access_notification"))
                .to(NotificationPermissionManager.class);
    }
}
