/*
 * Supplies one process-wide connection to the admin service, identified by a start action and a
 * serving package, and converts the binder it receives into an IAdminService. getInstance creates
 * the connector on first use and registers the start action with the service log. Later calls
 * return the same object, so only the first context passed is kept.
 */
package net.quaritor.mobicontrol.adminservice.client;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import net.quaritor.mobicontrol.adminservice.aidl.IAdminService;
import net.quaritor.mobicontrol.service.ServiceLog;

public class AdminServiceConnector extends net.quaritor.mobicontrol.remoteservice.BaseServiceConnector<IAdminService> {

    private static final String SERVICE_NAME = "admin-service";
    private static final String START_ACTION = "net.quaritor.mobicontrol.sotiadmin.servicelib.START_ADMIN_SERVICE";
    /**
     * The LG enterprise package serves the admin service (the policy logs as "soti-lg-service").
     */
    private static final String SERVICE_PACKAGE = "net.quaritor.mobicontrol.enterprise.lg";
    /**
     * Lives for the whole process; getInstance is synchronized, so concurrent first calls still
     * build only one connector.
     */
    private static AdminServiceConnector instance = null;

    public static synchronized AdminServiceConnector getInstance(Context context) {
        if (instance == null) {
            instance = new AdminServiceConnector(context);
        }
        return instance;
    }

    private AdminServiceConnector(Context context) {
        super(context, START_ACTION, SERVICE_PACKAGE);
        ServiceLog.registerServiceAction(SERVICE_NAME, START_ACTION);
    }

    IAdminService getAdminService() throws RemoteException {
        // Package-private, so only classes in this package reach the raw service interface.
        return obtainService(this);
    }
    @Override
    protected IAdminService toService(IBinder iBinder) {
        // Routes through the protected asAdminService, which a subclass can override to change how
        // a binder becomes the interface.
        return asAdminService(iBinder);
    }

    protected IAdminService asAdminService(IBinder iBinder) {
        return IAdminService.AdminServiceStub.asAdminService(iBinder);
    }
}
