package net.quaritor.mobicontrol.enterprise;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the enterprise log service: writes a tagged line (kept across restarts when
 * persistent) and flushes the log.
 */
public interface EnterpriseLogger extends IInterface {

    void log(String tag, String message, boolean persistent) throws RemoteException;

    void flush() throws RemoteException;

    abstract class EnterpriseLoggerStub extends Binder implements EnterpriseLogger {
        private static final String DESCRIPTOR = "net.quaritor.mobicontrol.enterprise.EnterpriseLogger";
        static final int TRANSACTION_log = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_flush = IBinder.FIRST_CALL_TRANSACTION + 1;

        public EnterpriseLoggerStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static EnterpriseLogger asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            final IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof EnterpriseLogger) {
                return (EnterpriseLogger) local;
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
            if (code == TRANSACTION_log) {
                data.enforceInterface(DESCRIPTOR);
                log(data.readString(), data.readString(), data.readInt() != 0);
                reply.writeNoException();
                return true;
            }
            if (code == TRANSACTION_flush) {
                data.enforceInterface(DESCRIPTOR);
                flush();
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static final class Proxy implements EnterpriseLogger {
            private final IBinder remote;

            Proxy(final IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void log(final String tag, final String message, final boolean persistent) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(tag);
                    data.writeString(message);
                    data.writeInt(persistent ? 1 : 0);
                    remote.transact(TRANSACTION_log, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void flush() throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_flush, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
