/*
 * Applies and reads four device policies through the LG service binder: the Bluetooth policy and
 * the Wi-Fi security level as ints, and GPS-location enforcement and mock-location permission as
 * booleans. Each method gets the binder from the held LgService handle and forwards its argument
 * unchanged. It turns a RemoteException into LgMdmException after logging it with a tag that names
 * the operation. No value is checked or cached here, so the remote side defines what the int codes
 * mean.
 */
package net.quaritor.mobicontrol.lg.mdm.service.policy;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.lg.mdm.service.LgService;
import net.quaritor.mobicontrol.lg.mdm.service.exception.LgMdmException;

public class LgMdmPolicy {

    private final LgService service;

    @Inject
    public LgMdmPolicy(final Context context) {
        this.service = LgService.getInstance(context);
    }

    /**
     * The int goes through without any range check, so whatever codes the remote service accepts
     * or rejects decide the outcome.
     */
    public void setAllowBluetooth(final int policyBluetooth) throws LgMdmException {
        try {
            service.getService().setAllowBluetooth(policyBluetooth);
        } catch (RemoteException e) {
            Log.e("acme-lg-service", String.format("[LgMdmPolicy][mdm10setAllowBluetooth] Err: %s", e));
            throw new LgMdmException(e);
        }
    }

    public int getAllowBluetooth() throws LgMdmException {
        try {
            return service.getService().getAllowBluetooth();
        } catch (RemoteException e) {
            Log.e("acme-lg-service", String.format("[LgMdmPolicy][mdm10getAllowBluetooth] Err: %s", e));
            throw new LgMdmException(e);
        }
    }

    public void setEnforceGPSLocationEnabled(final boolean mode) throws LgMdmException {
        try {
            service.getService().setEnforceGPSLocationEnabled(mode);
        } catch (RemoteException e) {
            Log.e("acme-lg-service", String.format("[LgMdmPolicy][mdm20setEnforceGPSLocationEnabled] Err: %s", e));
            throw new LgMdmException(e);
        }
    }

    /**
     * Reads the remote getEnforceGPSLocationEnabled value; only this method's name uses the
     * is-prefix, and it returns the same boolean unchanged.
     */
    public boolean isEnforceGPSLocationEnabled() throws LgMdmException {
        try {
            return service.getService().getEnforceGPSLocationEnabled();
        } catch (RemoteException e) {
            Log.e("acme-lg-service", String.format("[LgMdmPolicy][mdm20getEnforceGPSLocationEnabled] Err: %s", e));
            throw new LgMdmException(e);
        }
    }

    /**
     * Like the Bluetooth setter, this forwards the level as is, so a caller must already hold a
     * value the remote service understands.
     */
    public void setWiFiSecurityLevel(final int policyWiFiSecuriyLevel) throws LgMdmException {
        try {
            service.getService().setWiFiSecurityLevel(policyWiFiSecuriyLevel);
        } catch (RemoteException e) {
            Log.e("acme-lg-service", String.format("[LgMdmPolicy][mdm20setWiFiSecurityLevel] Err: %s", e));
            throw new LgMdmException(e);
        }
    }

    public int getWiFiSecurityLevel() throws LgMdmException {
        try {
            return service.getService().getWiFiSecurityLevel();
        } catch (RemoteException e) {
            Log.e("acme-lg-service", String.format("[LgMdmPolicy][mdm20getWiFiSecurityLevel] Err: %s", e));
            throw new LgMdmException(e);
        }
    }

    public void setAllowMockLocation(final boolean mode) throws LgMdmException {
        try {
            service.getService().setAllowMockLocation(mode);
        } catch (RemoteException e) {
            Log.e("acme-lg-service", String.format("[LgMdmPolicy][mdm20setAllowMockLocation] Err: %s", e));
            throw new LgMdmException(e);
        }
    }

    /**
     * A failed remote call comes out as LgMdmException, not as a default false, so callers can't
     * treat an error as "not allowed".
     */
    public boolean isAllowMockLocation() throws LgMdmException {
        try {
            return service.getService().getAllowMockLocation();
        } catch (RemoteException e) {
            Log.e("acme-lg-service", String.format("[LgMdmPolicy][mdm20getAllowMockLocation] Err: %s", e));
            throw new LgMdmException(e);
        }
    }
}
