/*
 * Guice module flagged as enabled under the name enable-foreground-service. Its configure
 * registers the foreground service manager and controller bindings.
 */
package net.quaritor.mobicontrol.featurecontrol;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.foregroundservice.ForegroundServiceController;
import net.quaritor.mobicontrol.foregroundservice.ForegroundServiceManager;
import net.quaritor.mobicontrol.modules.BinderHolderModule;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;

@ModuleFlags(enabled = true)
@ModuleName("enable-foreground-service")
public class EnableForegroundServiceModule extends BinderHolderModule {

	@Override
	protected void configure() {
		// One shared ForegroundServiceManager instance serves the whole injector, as the controller too.
		bind(ForegroundServiceManager.class).in(Singleton.class);
		// The linked binding reuses the manager's singleton scope; without the scoping line above,
		// each controller injection would build a new manager.
		bind(ForegroundServiceController.class).to(ForegroundServiceManager.class);
	}

}
