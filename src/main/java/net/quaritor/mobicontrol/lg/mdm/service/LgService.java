package net.quaritor.mobicontrol.lg.mdm.service;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import net.quaritor.mobicontrol.remoteservice.BaseServiceConnector;

/**
 * The one connection of the process to the LG enterprise service package; the LG policies share it.
 */
public final class LgService extends BaseServiceConnector<ILgMdmService> {

    private static final String LG_PACKAGE = "net.quaritor.mobicontrol.enterprise.lg";
    private static LgService instance;

    private LgService(final Context context) {
        super(context, ILgMdmService.Stub.DESCRIPTOR, LG_PACKAGE);
    }

    public static synchronized LgService getInstance(final Context context) {
        if (instance == null) {
            instance = new LgService(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    @Override
    protected ILgMdmService toService(final IBinder binder) {
        return ILgMdmService.Stub.asInterface(binder);
    }

    public ILgMdmService getService() throws RemoteException {
        return obtainService(this);
    }
}
