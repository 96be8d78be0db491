/*
 * Alternative connection-settings module, sharing that module name, that binds ConnectionSettings
 * to CopeConnectionSettings and WebServiceClient to AfwWebServiceClient; its annotations name two
 * AFW device models, minor version 26 and Vendor.GOOGLE.
 */
package net.quaritor.comm.communication.module;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.comm.connection.ConnectionSettings;
import net.quaritor.comm.connection.CopeConnectionSettings;
import net.quaritor.comm.connection.ServerUpgradeHandler;
import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.webserviceclient.AfwWebServiceClient;
import net.quaritor.mobicontrol.webserviceclient.WebServiceClient;

@ComponentModulesAnnotation(features={DeviceModel.AFW_MANAGED_DEVICE, DeviceModel.AFW_COPE_MANAGED_DEVICE})
@ComponentVersionAnnotation(minor=26)
@ComponentSpecAnnotation(requirements=Vendor.GOOGLE)
@ModuleName(value="connection-settings")
public class GoogleConnectionSettingsModule extends AbstractModule {
    @Override
    protected void configure() {
        // Each interface links to a concrete class that is also bound as a singleton, so the
        // interface and the class resolve to one shared instance.
        bind(ConnectionSettings.class).to(CopeConnectionSettings.class).in(Singleton.class);
        bind(CopeConnectionSettings.class).in(Singleton.class);
        bind(ServerUpgradeHandler.class).in(Singleton.class);
        bind(WebServiceClient.class).to(AfwWebServiceClient.class).in(Singleton.class);
        bind(AfwWebServiceClient.class).in(Singleton.class);
    }
}
