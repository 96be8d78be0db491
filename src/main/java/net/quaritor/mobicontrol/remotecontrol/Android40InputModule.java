package net.quaritor.mobicontrol.remotecontrol;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.appcontrol.appinfo.ApplicationInfoManager;
import net.quaritor.mobicontrol.appcontrol.appinfo.ApplicationProcessStatsManager;
import net.quaritor.mobicontrol.appcontrol.appinfo.EnterpriseApplicationInfoManager;

/**
 * Binds input injection through {@link PlusMdm40InputInjection}.
 */
public class Android40InputModule extends RemoteControlBindingModule {

	@Override
	protected void configure() {
		super.configure();
		bind(InputInjector.class).to(PlusMdm40InputInjection.class).in(Singleton.class);
		bind(ApplicationProcessStatsManager.class).in(Singleton.class);
		bind(ApplicationInfoManager.class).to(EnterpriseApplicationInfoManager.class).in(Singleton.class);
	}

}
