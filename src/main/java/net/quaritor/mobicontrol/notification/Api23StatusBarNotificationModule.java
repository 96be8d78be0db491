/*
 * Guice module that binds NotificationService to ResourceIconNotificationManager as a singleton.
 * That class loads small icons from the notification's Icon object. It carries the same module
 * name as the other notification-manager modules, with version annotation minor 23.
 */
package net.quaritor.mobicontrol.notification;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;

@ModuleFlags(enabled = true)
@ModuleName("notification-manager")
@ComponentVersionAnnotation(minor = 23)
public class Api23StatusBarNotificationModule extends AbstractModule {
    @Override
    protected void configure() {
        bind(NotificationService.class).to(ResourceIconNotificationManager.class).in(Singleton.class);
    }
}
