/*
 * Turns the LG service's admin state on or off and reads it back, each time through the binder
 * that getService() returns on the LgService handle. A RemoteException from the remote call is
 * logged under the acme-lg-service tag and rethrown wrapped in LgAdminException, so callers handle
 * one checked exception type.
 */
package net.quaritor.mobicontrol.lg.mdm.service.policy;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.lg.mdm.service.LgService;
import net.quaritor.mobicontrol.lg.mdm.service.exception.LgAdminException;

public class LgAdminPolicy {

    private final LgService service;

    @Inject
    public LgAdminPolicy(final Context context) {
        // The handle is fetched once and kept for this object's lifetime, but getService() is
        // called again on each operation.
        this.service = LgService.getInstance(context);
    }

    public void enableAdmin() throws LgAdminException {
        try {
            service.getService().setAdminEnabled(true);
        } catch (RemoteException e) {
            Log.e("acme-lg-service", String.format("[LgAdminPolicy][enableAdmin] Err: %s", e));
            throw new LgAdminException(e);
        }
    }

    public void disableAdmin() throws LgAdminException {
        try {
            service.getService().setAdminEnabled(false);
        } catch (RemoteException e) {
            Log.e("acme-lg-service", String.format("[LgAdminPolicy][disableAdmin] Err: %s", e));
            throw new LgAdminException(e);
        }
    }

    public boolean isAdminEnabled() throws LgAdminException {
        try {
            return service.getService().isAdminEnabled();
        } catch (RemoteException e) {
            Log.e("acme-lg-service", String.format("[LgAdminPolicy][isAdminEnabled] Err: %s", e));
            throw new LgAdminException(e);
        }
    }
}
