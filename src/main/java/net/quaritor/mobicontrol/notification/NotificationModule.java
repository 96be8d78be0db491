package net.quaritor.mobicontrol.notification;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Posting of the agent's notifications and the listener that removes pending actions whose
 * notification was removed.
 */
@ModuleFlags(enabled = true)
@ModuleName("notification")
public class NotificationModule extends AbstractModule {
    @Override
    protected void configure() {
        bind(NotificationPublisher.class).to(NotificationPoster.class).in(Singleton.class);
        bind(NotificationListener.class).to(PendingActionRemover.class);
    }
}
