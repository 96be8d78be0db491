package net.quaritor.mobicontrol.enterprise;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the enterprise info service: its version, whether it suits this agent and the
 * platform levels (SDK_INT values) it supports.
 */
public interface EnterpriseServiceVersion extends IInterface {

    String getVersion() throws RemoteException;

    boolean isCompatible() throws RemoteException;

    int[] getSupportedFeatures() throws RemoteException;

    abstract class EnterpriseServiceVersionStub extends Binder implements EnterpriseServiceVersion {
        private static final String DESCRIPTOR = "net.quaritor.mobicontrol.enterprise.EnterpriseServiceVersion";
        static final int TRANSACTION_getVersion = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_isCompatible = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getSupportedFeatures = IBinder.FIRST_CALL_TRANSACTION + 2;

        public EnterpriseServiceVersionStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static EnterpriseServiceVersion asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            final IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof EnterpriseServiceVersion) {
                return (EnterpriseServiceVersion) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < TRANSACTION_getVersion || code > TRANSACTION_getSupportedFeatures) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            if (code == TRANSACTION_getVersion) {
                final String version = getVersion();
                reply.writeNoException();
                reply.writeString(version);
            } else if (code == TRANSACTION_isCompatible) {
                final boolean compatible = isCompatible();
                reply.writeNoException();
                reply.writeInt(compatible ? 1 : 0);
            } else {
                final int[] features = getSupportedFeatures();
                reply.writeNoException();
                reply.writeIntArray(features);
            }
            return true;
        }

        private static final class Proxy implements EnterpriseServiceVersion {
            private final IBinder remote;

            Proxy(final IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private Parcel call(final int code) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (final RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            @Override
            public String getVersion() throws RemoteException {
                final Parcel reply = call(TRANSACTION_getVersion);
                try {
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean isCompatible() throws RemoteException {
                final Parcel reply = call(TRANSACTION_isCompatible);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public int[] getSupportedFeatures() throws RemoteException {
                final Parcel reply = call(TRANSACTION_getSupportedFeatures);
                try {
                    return reply.createIntArray();
                } finally {
                    reply.recycle();
                }
            }
        }
    }
}
