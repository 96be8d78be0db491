// Stand-in for the Motorola Solutions EMDK USB mode service interface (vendor AIDL, not served): the binder
// protocol between the agent and the device's USB mode service; the modes are 1 on, 0 off.
package com.motorolasolutions.emdk.proxyframework;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IUsbModeChangeService extends IInterface {

    int getAdbDebugMode() throws RemoteException;

    void setAdbDebugMode(boolean enabled) throws RemoteException;

    int getUsbMassStorageMode() throws RemoteException;

    void setUsbMassStorageMode(boolean enabled) throws RemoteException;

    /**
     * Clients call asInterface on the binder the bound service handed them.
     */
    abstract class Stub extends Binder implements IUsbModeChangeService {
        private static final String DESCRIPTOR = "com.motorolasolutions.emdk.proxyframework.IUsbModeChangeService";
        static final int TRANSACTION_getAdbDebugMode = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_setAdbDebugMode = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getUsbMassStorageMode = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_setUsbMassStorageMode = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object when the binder lives in this process, else a proxy that calls across it.
         */
        public static IUsbModeChangeService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IUsbModeChangeService) {
                return (IUsbModeChangeService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static final class Proxy implements IUsbModeChangeService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public int getAdbDebugMode() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getAdbDebugMode, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setAdbDebugMode(boolean enabled) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(enabled ? 1 : 0);
                    remote.transact(TRANSACTION_setAdbDebugMode, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getUsbMassStorageMode() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getUsbMassStorageMode, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setUsbMassStorageMode(boolean enabled) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(enabled ? 1 : 0);
                    remote.transact(TRANSACTION_setUsbMassStorageMode, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
