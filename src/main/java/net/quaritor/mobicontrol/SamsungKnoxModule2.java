/*
 * Guice module for the samsung-core component. It resolves the Samsung Knox SDK managers from the
 * Android context and binds each policy object as a fixed instance. The EnterpriseDeviceManager is
 * fetched once when configure runs, and every policy binding comes from a getter on that one
 * manager; the license manager is the only object obtained separately. Because toInstance is used,
 * each object exists once module configuration has run, and a failure in any Knox getter surfaces
 * while the injector is being built.
 */
package net.quaritor.mobicontrol;

import android.content.Context;

import com.google.inject.AbstractModule;
import com.samsung.android.knox.EnterpriseDeviceManager;
import com.samsung.android.knox.application.ApplicationPolicy;
import com.samsung.android.knox.bluetooth.BluetoothPolicy;
import com.samsung.android.knox.datetime.DateTimePolicy;
import com.samsung.android.knox.deviceinfo.DeviceInventory;
import com.samsung.android.knox.devicesecurity.DeviceSecurityPolicy;
import com.samsung.android.knox.devicesecurity.PasswordPolicy;
import com.samsung.android.knox.keystore.CertificatePolicy;
import com.samsung.android.knox.keystore.CertificateProvisioning;
import com.samsung.android.knox.kiosk.KioskMode;
import com.samsung.android.knox.license.EnterpriseLicenseManager;
import com.samsung.android.knox.location.LocationPolicy;
import com.samsung.android.knox.net.apn.ApnSettingsPolicy;
import com.samsung.android.knox.net.vpn.VpnPolicy;
import com.samsung.android.knox.net.wifi.WifiPolicy;
import com.samsung.android.knox.restriction.PhoneRestrictionPolicy;
import com.samsung.android.knox.restriction.RestrictionPolicy;
import com.samsung.android.knox.restriction.RoamingPolicy;

import net.quaritor.mobicontrol.modules.ComponentProfilesAnnotation;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.mdm.DeviceModel;

@ModuleFlags(enabled = true)
@ModuleName("samsung-core")
@ComponentProfilesAnnotation(profiles = DeviceModel.SAMSUNG_ELM)
public class SamsungKnoxModule2 extends AbstractModule {
    /**
     * Passed to both Knox getInstance calls in configure.
     */
    private final Context context;

    public SamsungKnoxModule2(final Context context) {
        this.context = context;
    }

    @Override
    protected void configure() {
        // Fetched once and reused for the sixteen policy getters below, besides being bound
        // itself.
        final EnterpriseDeviceManager enterpriseDeviceManager = EnterpriseDeviceManager.getInstance(this.context);
        bind(EnterpriseDeviceManager.class).toInstance(enterpriseDeviceManager);
        // Obtained through its own getInstance with the context, not through the device manager.
        bind(EnterpriseLicenseManager.class).toInstance(EnterpriseLicenseManager.getInstance(this.context));
        // Each policy is read at configuration time and then shared by every injection point of
        // its type.
        bind(ApplicationPolicy.class).toInstance(enterpriseDeviceManager.getApplicationPolicy());
        bind(RestrictionPolicy.class).toInstance(enterpriseDeviceManager.getRestrictionPolicy());
        bind(ApnSettingsPolicy.class).toInstance(enterpriseDeviceManager.getApnSettingsPolicy());
        bind(BluetoothPolicy.class).toInstance(enterpriseDeviceManager.getBluetoothPolicy());
        bind(DateTimePolicy.class).toInstance(enterpriseDeviceManager.getDateTimePolicy());
        bind(DeviceInventory.class).toInstance(enterpriseDeviceManager.getDeviceInventory());
        bind(KioskMode.class).toInstance(enterpriseDeviceManager.getKioskMode());
        bind(LocationPolicy.class).toInstance(enterpriseDeviceManager.getLocationPolicy());
        bind(WifiPolicy.class).toInstance(enterpriseDeviceManager.getWifiPolicy());
        bind(DeviceSecurityPolicy.class).toInstance(enterpriseDeviceManager.getDeviceSecurityPolicy());
        bind(CertificateProvisioning.class).toInstance(enterpriseDeviceManager.getCertificateProvisioning());
        bind(PhoneRestrictionPolicy.class).toInstance(enterpriseDeviceManager.getPhoneRestrictionPolicy());
        bind(VpnPolicy.class).toInstance(enterpriseDeviceManager.getVpnPolicy());
        bind(RoamingPolicy.class).toInstance(enterpriseDeviceManager.getRoamingPolicy());
        bind(PasswordPolicy.class).toInstance(enterpriseDeviceManager.getPasswordPolicy());
        bind(CertificatePolicy.class).toInstance(enterpriseDeviceManager.getCertificatePolicy());
    }
}
