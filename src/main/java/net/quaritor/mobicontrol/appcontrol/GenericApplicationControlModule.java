package net.quaritor.mobicontrol.appcontrol;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Application control of a device without vendor or AfW management: the package manager's enabled
 * state for blocking, and the system installer for installations.
 */
@ModuleName("application-control")
public class GenericApplicationControlModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(ApplicationControlManager.class).to(GenericApplicationControlManager.class).in(Singleton.class);
        bind(ApplicationInstallationManager.class).to(GenericApplicationInstallationManager.class).in(Singleton.class);
        bind(ApplicationBlackListManager.class).to(BaseApplicationBlackListManager.class).in(Singleton.class);
        bind(ApplicationWhitelistManager.class).to(BaseApplicationWhitelistManager.class).in(Singleton.class);
    }
}
