/*
 * Stand-in for Samsung Knox SDK's EnterpriseDeviceManager: the entry point that hands out the Knox
 * policy objects. getInstance gives one manager per context, and each manager owns one object per
 * policy, so every caller on that context sees the same policy state.
 */
package com.samsung.android.knox;

import android.content.Context;

import com.samsung.android.knox.application.ApplicationPolicy;
import com.samsung.android.knox.bluetooth.BluetoothPolicy;
import com.samsung.android.knox.datetime.DateTimePolicy;
import com.samsung.android.knox.deviceinfo.DeviceInventory;
import com.samsung.android.knox.devicesecurity.DeviceSecurityPolicy;
import com.samsung.android.knox.devicesecurity.PasswordPolicy;
import com.samsung.android.knox.keystore.CertificatePolicy;
import com.samsung.android.knox.keystore.CertificateProvisioning;
import com.samsung.android.knox.kiosk.KioskMode;
import com.samsung.android.knox.location.LocationPolicy;
import com.samsung.android.knox.net.apn.ApnSettingsPolicy;
import com.samsung.android.knox.net.vpn.VpnPolicy;
import com.samsung.android.knox.net.wifi.WifiPolicy;
import com.samsung.android.knox.remotecontrol.RemoteInjection;
import com.samsung.android.knox.restriction.PhoneRestrictionPolicy;
import com.samsung.android.knox.restriction.RestrictionPolicy;
import com.samsung.android.knox.restriction.RoamingPolicy;
import com.samsung.android.knox.restriction.SPDControlPolicy;

import java.util.Map;
import java.util.WeakHashMap;

public class EnterpriseDeviceManager {

    private static final Map<Context, EnterpriseDeviceManager> INSTANCES = new WeakHashMap<>();

    private final ApplicationPolicy applicationPolicy;
    private final RestrictionPolicy restrictionPolicy = new RestrictionPolicy();
    private final ApnSettingsPolicy apnSettingsPolicy = new ApnSettingsPolicy();
    private final BluetoothPolicy bluetoothPolicy = new BluetoothPolicy();
    private final DateTimePolicy dateTimePolicy = new DateTimePolicy();
    private final DeviceInventory deviceInventory = new DeviceInventory();
    private final KioskMode kioskMode = new KioskMode();
    private final LocationPolicy locationPolicy = new LocationPolicy();
    private final WifiPolicy wifiPolicy = new WifiPolicy();
    private final DeviceSecurityPolicy deviceSecurityPolicy = new DeviceSecurityPolicy();
    private final CertificateProvisioning certificateProvisioning = new CertificateProvisioning();
    private final PhoneRestrictionPolicy phoneRestrictionPolicy = new PhoneRestrictionPolicy();
    private final VpnPolicy vpnPolicy = new VpnPolicy();
    private final RoamingPolicy roamingPolicy = new RoamingPolicy();
    private final SPDControlPolicy spdControlPolicy = new SPDControlPolicy();
    private final RemoteInjection remoteInjection = new RemoteInjection();
    private final PasswordPolicy passwordPolicy = new PasswordPolicy();
    private final CertificatePolicy certificatePolicy = new CertificatePolicy();

    private EnterpriseDeviceManager(final Context context) {
        applicationPolicy = new ApplicationPolicy(context);
    }

    /**
     * @return the manager of this context, created on first use
     */
    public static EnterpriseDeviceManager getInstance(final Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        synchronized (INSTANCES) {
            EnterpriseDeviceManager manager = INSTANCES.get(context);
            if (manager == null) {
                manager = new EnterpriseDeviceManager(context);
                INSTANCES.put(context, manager);
            }
            return manager;
        }
    }

    public ApplicationPolicy getApplicationPolicy() {
        return applicationPolicy;
    }

    public RestrictionPolicy getRestrictionPolicy() {
        return restrictionPolicy;
    }

    public ApnSettingsPolicy getApnSettingsPolicy() {
        return apnSettingsPolicy;
    }

    public BluetoothPolicy getBluetoothPolicy() {
        return bluetoothPolicy;
    }

    public DateTimePolicy getDateTimePolicy() {
        return dateTimePolicy;
    }

    public DeviceInventory getDeviceInventory() {
        return deviceInventory;
    }

    public KioskMode getKioskMode() {
        return kioskMode;
    }

    public LocationPolicy getLocationPolicy() {
        return locationPolicy;
    }

    public WifiPolicy getWifiPolicy() {
        return wifiPolicy;
    }

    public DeviceSecurityPolicy getDeviceSecurityPolicy() {
        return deviceSecurityPolicy;
    }

    public CertificateProvisioning getCertificateProvisioning() {
        return certificateProvisioning;
    }

    public PhoneRestrictionPolicy getPhoneRestrictionPolicy() {
        return phoneRestrictionPolicy;
    }

    public VpnPolicy getVpnPolicy() {
        return vpnPolicy;
    }

    public RoamingPolicy getRoamingPolicy() {
        return roamingPolicy;
    }

    public SPDControlPolicy getSPDControlPolicy() {
        return spdControlPolicy;
    }

    public PasswordPolicy getPasswordPolicy() {
        return passwordPolicy;
    }

    public CertificatePolicy getCertificatePolicy() {
        return certificatePolicy;
    }

    public RemoteInjection getRemoteInjection() {
        return remoteInjection;
    }

    /**
     * Whether the user may remove the device admin. Like the other admin calls of a Knox device this
     * needs an activated Knox licence. The licence managers of this stand-in refuse every activation,
     * so no licence is ever active and the call is refused as on an unlicensed device.
     *
     * @throws SecurityException always, since no licence can be active
     */
    public boolean getAdminRemovable() {
        throw new SecurityException("No active Knox license for this admin");
    }
}
