package net.quaritor.mobicontrol.service;

import android.os.RemoteException;

/**
 * One call on a bound remote service.
 */
public interface ServiceCall<T> {

    void call(T service) throws RemoteException;
}
