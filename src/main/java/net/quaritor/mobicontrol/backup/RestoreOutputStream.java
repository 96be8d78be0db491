/*
 * Defines a Binder IPC contract for pushing bytes from another process in three calls: write for
 * each chunk, then either finish or abort. RestoreOutputStreamStub unpacks each transaction on the
 * receiving side and calls the local implementation. RestoreOutputStreamProxy packs the arguments
 * into a parcel, sends it with a blocking transact and decodes the reply. asInterface picks the
 * local object or a proxy depending on whether the binder is in this process. When transact
 * returns false, the proxy hands the call to a process-wide default implementation.
 * NullRestoreOutputStream accepts nothing: write returns false and the other two do nothing.
 */
package net.quaritor.mobicontrol.backup;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * IPC interface for writing database or any other data from another process
 *
 */
public interface RestoreOutputStream extends IInterface {

    /**
     * Across processes the boolean result is carried as an int, 1 for true and 0 for false.
     */
    boolean write(byte[] data) throws RemoteException;

    void finish() throws RemoteException;

    void abort() throws RemoteException;

    abstract static class RestoreOutputStreamStub extends Binder implements RestoreOutputStream {

        /**
         * The proxy writes this token first in every request, and enforceInterface checks it. It
         * also keys the local lookup in asInterface.
         */
        private static final String DESCRIPTOR = "net.quaritor.mobicontrol.backup.RestoreOutputStream";

        /**
         * The codes are write = FIRST_CALL_TRANSACTION, finish = +1 and abort = +2. Both sides
         * must use the same numbering.
         */
        static final int TRANSACTION_write = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_finish = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_abort = (IBinder.FIRST_CALL_TRANSACTION + 2);

        public RestoreOutputStreamStub() {
            // Registering under DESCRIPTOR lets queryLocalInterface return this object to
            // in-process callers.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static RestoreOutputStream asInterface(IBinder obj) {

            if ((obj == null)) {
                return null;
            }
            // A local match is returned as it is, so in-process calls bypass parcels entirely.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof RestoreOutputStream))) {
                return ((RestoreOutputStream) iin);
            }
            return new RestoreOutputStreamProxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_write: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0;
                    // The byte array is read right after the token, the same order in which the
                    // proxy wrote them.
                    _arg0 = this.write(data.createByteArray());
                    reply.writeNoException();
                    // The boolean is encoded as 1 or 0. The proxy decodes it as "non-zero means
                    // true", so a false result arrives as 0 and becomes false.
                    reply.writeInt(((_arg0 ? 1 : 0)));
                    return true;
                }
                case TRANSACTION_finish: {
                    data.enforceInterface(DESCRIPTOR);
                    // finish and abort reply with only the no-exception header, because they
                    // return nothing.
                    this.finish();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_abort: {
                    data.enforceInterface(DESCRIPTOR);
                    this.abort();
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * The first non-null implementation wins. Later calls and null arguments return false and
         * change nothing.
         */
        public static boolean setDefaultImpl(RestoreOutputStream impl) {
            if (RestoreOutputStreamProxy.sDefaultImpl == null && impl != null) {
                RestoreOutputStreamProxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static RestoreOutputStream getDefaultImpl() {
            return RestoreOutputStreamProxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class RestoreOutputStreamProxy implements RestoreOutputStream {

            RestoreOutputStreamProxy(IBinder remote) {
                mRemote = remote;
            }

            /**
             * The remote binder that every transact goes through. asBinder also returns it, so a
             * proxy can be passed on as a binder.
             */
            private IBinder mRemote;

            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Static, so a single default serves every proxy in the process.
             */
            public static RestoreOutputStream sDefaultImpl;

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public boolean write(byte[] data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The payload follows the token. The stub reads them in this same order.
                    _data.writeByteArray(data);
                    // Flags 0 make the call block until the other side has written its reply.
                    boolean _status = mRemote.transact(TRANSACTION_write, _data, _reply, 0);
                    // The fallback is given the same array, and the remote reply is not read.
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().write(data);
                    }
                    // An exception written by the remote side is rethrown here, before the result
                    // int is read.
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    // The finally block recycles both parcels on every path, including the
                    // fallback return.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void finish() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(TRANSACTION_finish, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().finish();
                        return;
                    }
                    // Only the exception header is read, since finish has no return value.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void abort() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(TRANSACTION_abort, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().abort();
                        return;
                    }
                    // As with finish, only the exception header needs reading.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Holds no state and no binder: write always reports failure, and finish and abort have no
     * effect.
     */
    static class NullRestoreOutputStream implements RestoreOutputStream {

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void finish() throws RemoteException {
        }

        @Override
        public void abort() throws RemoteException {
        }

        @Override
        public boolean write(byte[] data) throws RemoteException {
            return false;
        }

    }
}
