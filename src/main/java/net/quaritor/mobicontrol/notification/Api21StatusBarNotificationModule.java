/*
 * Guice module that binds NotificationService to StatusBarNotificationManager as a singleton. It
 * shares the notification-manager module name with the other two notification modules and differs
 * only by its version annotation.
 */
package net.quaritor.mobicontrol.notification;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;

@ModuleFlags(enabled = true)
@ModuleName("notification-manager")
@ComponentVersionAnnotation(minor = 21)
public class Api21StatusBarNotificationModule extends AbstractModule {
    @Override
    protected void configure() {
        bind(NotificationService.class).to(StatusBarNotificationManager.class).in(Singleton.class);
    }
}
