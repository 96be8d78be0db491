/*
 * Connector for ISonimService under the implementation name SonimServiceImpl. toService turns the
 * bound IBinder into the interface through Stub.asInterface, and getSonimService obtains the
 * service through the base connector's obtainService.
 */
package net.quaritor.mobicontrol.sonim;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

abstract class SonimServiceConnector extends BaseSonimService<ISonimService> {

    @Override
    protected ISonimService toService(final IBinder binder) {
        return toSonimService(binder);
    }

    public SonimServiceConnector(final Context context) {
        super(context, "SonimServiceImpl");
    }

    protected ISonimService toSonimService(final IBinder iBinder) {
        return ISonimService.Stub.asInterface(iBinder);
    }

    protected ISonimService getSonimService() throws RemoteException {
        return obtainService(this);
    }

}
