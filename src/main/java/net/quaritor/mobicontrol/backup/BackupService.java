/*
 * Defines a Binder IPC contract with two calls, each returning another Binder object: one for
 * reading a backup and one for writing restore data. BackupServiceStub is the receiving side. Its
 * onTransact maps each transaction code to the local method and writes the returned stream's
 * binder into the reply. asInterface hands back the local object when caller and service share a
 * process, and otherwise wraps the binder in BackupServiceProxy, which marshals each call into
 * parcels. The proxy falls back to a process-wide default implementation when transact returns
 * false. NullBackupService answers every call with null.
 */
package net.quaritor.mobicontrol.backup;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * IPC interface for db backup / restore.
 *
 */
public interface BackupService extends IInterface {

    /**
     * An implementation may return null. The stub then writes a null binder, and the proxy turns
     * it back into null through asInterface.
     */
    BackupInputStream getBackupStream() throws RemoteException;

    RestoreOutputStream getRestoreStream() throws RemoteException;

    public static abstract class BackupServiceStub extends Binder implements BackupService {
        /**
         * These codes are the wire protocol and must agree on both sides: getBackupStream is
         * FIRST_CALL_TRANSACTION and getRestoreStream is the next value. Renumbering them breaks
         * callers built against the old numbering.
         */
        static final int TRANSACTION_getBackupStream = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getRestoreStream = (IBinder.FIRST_CALL_TRANSACTION + 1);

        /**
         * The proxy writes this string as the interface token and enforceInterface checks it. It
         * is also the key under which attachInterface registers the local object.
         */
        private static final String DESCRIPTOR = "net.quaritor.mobicontrol.backup.BackupService";

        public BackupServiceStub() {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface find it,
            // so in-process callers skip marshalling.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into a BackupService interface, generating a proxy if needed.
         */
        public static BackupService asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A non-null match means the binder lives in this process, so its methods are called
            // directly. Otherwise a proxy forwards each call through transact.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof BackupService))) {
                return ((BackupService) iin);
            }
            return new BackupServiceProxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers the standard interface query with the descriptor, without checking a
                    // token.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getBackupStream: {
                    // Rejects a parcel whose leading token is not this descriptor before any
                    // method runs.
                    data.enforceInterface(DESCRIPTOR);
                    BackupInputStream _result = this.getBackupStream();
                    // The no-exception header must come before the binder, because the proxy calls
                    // readException first and only then reads the binder.
                    reply.writeNoException();
                    reply.writeStrongBinder((((_result != null)) ? (_result.asBinder()) : (null)));
                    return true;
                }
                case TRANSACTION_getRestoreStream: {
                    data.enforceInterface(DESCRIPTOR);
                    RestoreOutputStream _result = this.getRestoreStream();
                    reply.writeNoException();
                    reply.writeStrongBinder((((_result != null)) ? (_result.asBinder()) : (null)));
                    return true;
                }
            }
            // Codes this interface does not know are left to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Only the first non-null implementation is stored. Any later call, or a null argument,
         * leaves the stored value unchanged and returns false.
         */
        public static boolean setDefaultImpl(BackupService impl) {
            if (BackupServiceProxy.sDefaultImpl == null && impl != null) {
                BackupServiceProxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static BackupService getDefaultImpl() {
            return BackupServiceProxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class BackupServiceProxy implements BackupService {
            private IBinder mRemote;

            /**
             * Static, so one default is shared by every proxy in the process.
             */
            public static BackupService sDefaultImpl;

            BackupServiceProxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public BackupInputStream getBackupStream() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                BackupInputStream _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make this a blocking call that waits for the reply parcel.
                    boolean _status = mRemote.transact(TRANSACTION_getBackupStream, _data, _reply, 0);
                    // If transact reports false and a default implementation is set, the call is
                    // served locally and the reply is never read.
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getBackupStream();
                    }
                    // Rethrows any exception the remote side wrote into the reply, before the
                    // binder is read.
                    _reply.readException();
                    _result = BackupInputStream.BackupInputStreamStub.asInterface(_reply.readStrongBinder());
                } finally {
                    // Recycling in finally returns both parcels to the pool on normal return, on
                    // an exception, and on the early return through the default implementation.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public RestoreOutputStream getRestoreStream() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                RestoreOutputStream _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(TRANSACTION_getRestoreStream, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getRestoreStream();
                    }
                    _reply.readException();
                    _result = RestoreOutputStream.RestoreOutputStreamStub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }

    /**
     * Every method returns null, asBinder included, so a caller holding this object gets no stream
     * from either call.
     */
    static class NullBackupService implements BackupService {

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public BackupInputStream getBackupStream() throws RemoteException {
            return null;
        }

        @Override
        public RestoreOutputStream getRestoreStream() throws RemoteException {
            return null;
        }

    }
}
