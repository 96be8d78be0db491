package net.quaritor.mobicontrol.broadcastreceiver;

import com.google.inject.AbstractModule;

import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Registered by the module registry for every device: starts the relay of system broadcasts to
 * the message bus with the injector.
 */
@ModuleName("broadcastreceiver-bravo")
public class BravoModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(SystemBroadcastRelay.class).asEagerSingleton();
    }
}
