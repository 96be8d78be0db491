/*
 * Gives access to the core enterprise service through the shared base provider. A single lazily
 * created instance adapts the bound binder into the typed interface, and getEnterpriseService
 * hands it out, passing any RemoteException on to the caller.
 */
package net.quaritor.mobicontrol.enterprise;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * Service connection for interacting with the enterprise service
 */
public final class EnterpriseServiceConnection extends EnterpriseSettingProvider {

    private static EnterpriseServiceConnection instance;

    @Override
    protected Object toService(final IBinder service) {
        return asEnterpriseInterface(service);
    }

    private EnterpriseServiceConnection(final Context context) {
        super(context, "SotiEnterpriseService");
    }

    /* singleton */
    /**
     * Factory method for instantiating a connection to an MDM service
     *
     * @param context Application <code>Context</code>
     */
    public static synchronized EnterpriseServiceConnection getInstance(final Context context) {
        // Synchronized lazy creation; later calls return the first instance regardless of the
        // context passed.
        if (instance == null) {
            instance = new EnterpriseServiceConnection(context);
        }
        return instance;
    }

    protected EnterpriseService asEnterpriseInterface(final IBinder service) {
        return EnterpriseService.EnterpriseServiceStub.asInterface(service);
    }

    public EnterpriseService getEnterpriseService() throws RemoteException {
        return (EnterpriseService) obtainService(this);
    }
}
