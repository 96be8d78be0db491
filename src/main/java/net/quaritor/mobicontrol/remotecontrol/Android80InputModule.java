package net.quaritor.mobicontrol.remotecontrol;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.appcontrol.appinfo.ApplicationInfoManager;
import net.quaritor.mobicontrol.appcontrol.appinfo.ApplicationProcessStatsManager;
import net.quaritor.mobicontrol.appcontrol.appinfo.Enterprise80ApplicationInfoManager;

/**
 * Binds input injection through {@link InputManagerInjection} with the Enterprise80 application info manager.
 */
public class Android80InputModule extends RemoteControlBindingModule {

	@Override
	protected void configure() {
		super.configure();
		bind(InputInjector.class).to(InputManagerInjection.class).in(Singleton.class);
		bind(ApplicationProcessStatsManager.class).in(Singleton.class);
		bind(ApplicationInfoManager.class).to(Enterprise80ApplicationInfoManager.class).in(Singleton.class);
	}

}
