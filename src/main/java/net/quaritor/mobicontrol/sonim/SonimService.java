/*
 * Injectable client whose methods fetch the connected service on each call and forward isEnabled
 * and setEnabled to it, passing on any RemoteException.
 */
package net.quaritor.mobicontrol.sonim;

import android.content.Context;
import android.os.RemoteException;

import com.google.inject.Inject;

public class SonimService extends SonimServiceConnector {

    @Inject
    public SonimService(final Context context) {
        super(context);
    }

    public boolean isEnabled() throws RemoteException {
        return getSonimService().isEnabled();
    }

    public boolean setEnabled(final boolean value) throws RemoteException {
        return getSonimService().setEnabled(value);
    }

}
