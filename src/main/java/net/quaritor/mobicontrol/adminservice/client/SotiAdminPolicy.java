/*
 * Exposes enable, disable and query operations on the admin service, each resolving the service
 * through the shared connector and forwarding a single Binder call. Any RemoteException, from
 * obtaining the service or from the call itself, is logged with the method name and rethrown
 * wrapped in AdminServiceException. Callers therefore handle only that one checked type.
 */
package net.quaritor.mobicontrol.adminservice.client;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.adminservice.client.exception.AdminServiceException;

public class SotiAdminPolicy {

    private final AdminServiceConnector adminServiceConnector;

    @Inject
    public SotiAdminPolicy(final Context context) {
        // Guice supplies the context, but the connector is the shared singleton rather than an
        // injected instance.
        adminServiceConnector = AdminServiceConnector.getInstance(context);
    }

    public void enableAdmin() throws AdminServiceException {
        try {
            // The service is fetched again on every call and is never cached in a field.
            adminServiceConnector.getAdminService().setAdminEnabled(true);
        } catch (RemoteException err) {
            Log.e("soti-lg-service", String.format("[SotiAdminPolicy][enableAdmin] Err: %s", err));
            throw new AdminServiceException(err);
        }
    }

    public void disableAdmin() throws AdminServiceException {
        try {
            adminServiceConnector.getAdminService().setAdminEnabled(false);
        } catch (RemoteException err) {
            Log.e("soti-lg-service", String.format("[SotiAdminPolicy][disableAdmin] Err: %s", err));
            throw new AdminServiceException(err);
        }
    }

    public boolean isAdminEnabled() throws AdminServiceException {
        try {
            return adminServiceConnector.getAdminService().isAdminEnabled();
        } catch (RemoteException err) {
            Log.e("soti-lg-service", String.format("[SotiAdminPolicy][isAdminEnabled] Err: %s", err));
            throw new AdminServiceException(err);
        }
    }
}
