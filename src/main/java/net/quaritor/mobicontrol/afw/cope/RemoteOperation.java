/*
 * A single operation run against a remote service of type T that may throw RemoteException.
 */
package net.quaritor.mobicontrol.afw.cope;

import android.os.RemoteException;

interface RemoteOperation<T> {
    void onExecute(T service) throws RemoteException;
}
