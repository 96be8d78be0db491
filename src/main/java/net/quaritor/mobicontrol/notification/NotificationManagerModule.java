/*
 * Guice module that binds NotificationService to UnsupportedNotificationService as a singleton.
 * Unlike the two status-bar modules that share its module name, it carries no version annotation.
 */
package net.quaritor.mobicontrol.notification;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;

@ModuleFlags(enabled = true)
@ModuleName("notification-manager")
public class NotificationManagerModule extends AbstractModule {

    @Override
	protected void configure() {
        bind(NotificationService.class).to(UnsupportedNotificationService.class).in(Singleton.class);
    }
}
