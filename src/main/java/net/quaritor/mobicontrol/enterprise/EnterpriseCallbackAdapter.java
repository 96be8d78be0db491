/*
 * Gives empty default bodies for every callback of the EnterpriseCallback binder stub, so
 * subclasses override only the events they care about. The deprecated support check always answers
 * false.
 */
package net.quaritor.mobicontrol.enterprise;

import android.content.Intent;
import android.os.RemoteException;

public abstract class EnterpriseCallbackAdapter extends EnterpriseCallback.Stub {

    @Override
    public void onIntentReceived(final Intent intent, final String action) throws RemoteException {
    }

    @Override
    public void onStatusChanged(final String packageId, final int statusCode) throws RemoteException {
    }

    @Override
    public void onEventReported(final String packageId, int eventId, String eventName, String eventDetail,
                                long timestamp, String eventJson) throws RemoteException {
    }

    @Override
    @Deprecated
    public boolean onCheckSupported(final String version) throws RemoteException {
        return false;
    }

}
