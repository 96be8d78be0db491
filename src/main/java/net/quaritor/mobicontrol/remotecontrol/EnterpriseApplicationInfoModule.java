package net.quaritor.mobicontrol.remotecontrol;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.appcontrol.appinfo.ApplicationInfoManager;
import net.quaritor.mobicontrol.appcontrol.appinfo.ApplicationProcessStatsManager;
import net.quaritor.mobicontrol.appcontrol.appinfo.EnterpriseApplicationInfoManager;

/**
 * For a device without a remote-control variant: no input injection, only the application information the
 * RC+ input modules bind (platform storage statistics and activity manager).
 */
public class EnterpriseApplicationInfoModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(ApplicationProcessStatsManager.class).in(Singleton.class);
        bind(ApplicationInfoManager.class).to(EnterpriseApplicationInfoManager.class).in(Singleton.class);
    }
}
