package net.quaritor.mobicontrol.remotecontrol;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.appcontrol.appinfo.ApplicationInfoManager;
import net.quaritor.mobicontrol.appcontrol.appinfo.ApplicationProcessStatsManager;
import net.quaritor.mobicontrol.appcontrol.appinfo.EnterpriseApplicationInfoManager;

/**
 * Binds input injection through {@link InputManagerInjection} with the enterprise application info manager.
 */
public class Android80InputModule extends RemoteControlBindingModule {

	@Override
	protected void configure() {
		super.configure();
		bind(InputInjector.class).to(InputManagerInjection.class).in(Singleton.class);
		bind(ApplicationProcessStatsManager.class).in(Singleton.class);
		bind(ApplicationInfoManager.class).to(EnterpriseApplicationInfoManager.class).in(Singleton.class);
	}

}
