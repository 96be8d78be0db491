package net.quaritor.mobicontrol.backup;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * IPC interface for reading a database backup from another process: read chunks until an empty
 * one, then close.
 */
public interface BackupInputStream extends IInterface {

    /**
     * The next bytes, at most maxLength of them; an empty array at the end.
     */
    byte[] read(int maxLength) throws RemoteException;

    void close() throws RemoteException;

    abstract class BackupInputStreamStub extends Binder implements BackupInputStream {

        private static final String DESCRIPTOR = "net.quaritor.mobicontrol.backup.BackupInputStream";

        static final int TRANSACTION_read = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_close = IBinder.FIRST_CALL_TRANSACTION + 1;

        public BackupInputStreamStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static BackupInputStream asInterface(final IBinder obj) {
            if (obj == null) {
                return null;
            }
            final IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof BackupInputStream) {
                return (BackupInputStream) local;
            }
            return new BackupInputStreamProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_read: {
                    data.enforceInterface(DESCRIPTOR);
                    final byte[] result = this.read(data.readInt());
                    reply.writeNoException();
                    reply.writeByteArray(result);
                    return true;
                }
                case TRANSACTION_close:
                    data.enforceInterface(DESCRIPTOR);
                    this.close();
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class BackupInputStreamProxy implements BackupInputStream {
            private final IBinder remote;

            BackupInputStreamProxy(final IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public byte[] read(final int maxLength) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(maxLength);
                    remote.transact(TRANSACTION_read, data, reply, 0);
                    reply.readException();
                    return reply.createByteArray();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void close() throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_close, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
