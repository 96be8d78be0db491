/*
 * Guice module for the samsung-core-legacy component, tied to two older Samsung MDM models. It
 * reads the legacy enterprise device manager from the "enterprise_policy" system service, binds it
 * and five of its policy objects as fixed instances, and binds LegacyVpnManager as a singleton.
 * Subclasses can add bindings through configureLegacyPolicies, which receives the same manager
 * after the base bindings are in place.
 */
package net.quaritor.mobicontrol;

import android.app.enterprise.ApplicationPolicy;
import android.app.enterprise.BluetoothPolicy;
import android.app.enterprise.EnterpriseDeviceManager;
import android.app.enterprise.RestrictionPolicy;
import android.app.enterprise.SecurityPolicy;
import android.app.enterprise.WifiPolicy;
import android.content.Context;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.modules.SamsungLegacy;
import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.vpn.LegacyVpnManager;

@SamsungLegacy
@ModuleFlags(enabled = true)
@ModuleName("samsung-core-legacy")
@ComponentModulesAnnotation(features = {DeviceModel.SAMSUNG_MDM4, DeviceModel.SAMSUNG_MDM401})
public class SamsungLegacyModule extends AbstractModule {

    private final Context context;

    public SamsungLegacyModule(final Context context) {
        this.context = context;
    }

    @Override
    protected void configure() {
        // Looked up by the service name string and cast. All the policies below come from this one
        // instance, read when configure runs.
        final EnterpriseDeviceManager enterpriseDeviceManager = (EnterpriseDeviceManager) context.getSystemService("enterprise_policy");
        bind(EnterpriseDeviceManager.class).toInstance(enterpriseDeviceManager);
        bind(WifiPolicy.class).toInstance(enterpriseDeviceManager.getWifiPolicy());
        bind(BluetoothPolicy.class).toInstance(enterpriseDeviceManager.getBluetoothPolicy());
        bind(ApplicationPolicy.class).toInstance(enterpriseDeviceManager.getApplicationPolicy());
        bind(SecurityPolicy.class).toInstance(enterpriseDeviceManager.getSecurityPolicy());
        bind(RestrictionPolicy.class).toInstance(enterpriseDeviceManager.getRestrictionPolicy());
        // Built by the injector on first use and then shared, unlike the instances above, which
        // already exist when bound.
        bind(LegacyVpnManager.class).in(Singleton.class);

        configureLegacyPolicies(enterpriseDeviceManager);
    }

    // Empty here. It is called last from configure with the manager already bound, so an override
    // can bind more policies without looking the service up again.
    protected void configureLegacyPolicies(final EnterpriseDeviceManager enterpriseDeviceManager) {

    }
}
