/*
 * Binds connection settings, the server upgrade handler and the web service client as singletons
 * under the module name connection-settings.
 */
package net.quaritor.comm.communication.module;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.comm.connection.ConnectionSettings;
import net.quaritor.comm.connection.DefaultConnectionSettings;
import net.quaritor.comm.connection.ServerUpgradeHandler;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.webserviceclient.WebServiceClient;

/**
 * Guice module to configure the connection settings.
 */
@ModuleFlags(enabled = true)
@ModuleName(value="connection-settings")
public class ConnectionSettingsModule extends AbstractModule {

	@Override
	protected void configure() {

		// The interface links to DefaultConnectionSettings, which is itself a singleton below, so
		// injecting either type yields the same object.
		bind(ConnectionSettings.class)
				.to(DefaultConnectionSettings.class)
				.in(Singleton.class);

		bind(DefaultConnectionSettings.class)
				.in(Singleton.class);

		bind(ServerUpgradeHandler.class)
				.in(Singleton.class);

		// WebServiceClient is bound to itself here, whereas the Google variant links it to
		// AfwWebServiceClient.
		bind(WebServiceClient.class)
				.in(Singleton.class);
	}
}
