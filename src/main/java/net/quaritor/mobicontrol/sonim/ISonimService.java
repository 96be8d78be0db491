/*
 * Binder interface for a remote service with two calls: reading an enabled flag and setting it.
 * Stub is the service side: onTransact checks the interface token, runs the local method, then
 * writes a no-exception marker followed by the boolean as an int. Proxy2 is the client side: it
 * writes the token and any argument, makes a blocking transaction, and reads the exception marker
 * and result in the same order. Both sides must agree on the descriptor, the transaction codes and
 * the parcel order, or calls fail or read the wrong values.
 */
package net.quaritor.mobicontrol.sonim;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISonimService extends IInterface {

    boolean isEnabled() throws RemoteException;

    boolean setEnabled(boolean value) throws RemoteException;

    abstract static class Stub extends Binder implements ISonimService {

        /**
         * Interface token the proxy writes and enforceInterface checks; a mismatch makes the call
         * fail.
         */
        private static final String DESCRIPTOR = "net.quaritor.mobicontrol.mdmproxy.sonim.ISonimService";

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION, 0 for isEnabled and 1 for setEnabled. The
         * proxy and stub must use the same values.
         */
        static final int TRANSACTION_isEnabled = (FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_setEnabled = (FIRST_CALL_TRANSACTION + 1);

        /**
         * Attaching itself under the descriptor lets queryLocalInterface return this object to
         * callers in the same process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, and the local object when the binder already holds an
         * ISonimService. Otherwise it returns a Proxy2 that forwards calls through the binder.
         */
        public static ISonimService asInterface(final IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if ((iin != null) && (iin instanceof ISonimService)) {
                return (ISonimService) iin;
            }
            return new Proxy2(obj);
        }

        @Override
        public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
            switch (code) {
                // Answers a descriptor query by writing the descriptor, with no token check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_isEnabled: {
                    data.enforceInterface(DESCRIPTOR);
                    final boolean _result = this.isEnabled();
                    reply.writeNoException();
                    // Booleans travel as ints, 1 for true and 0 for false; the proxy reads any
                    // nonzero value as true.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setEnabled: {
                    data.enforceInterface(DESCRIPTOR);
                    // The argument is read after the token, in the order the proxy wrote it.
                    boolean flag = data.readInt() != 0;
                    final boolean _result = this.setEnabled(flag);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                default: {
                    // Codes this interface does not define fall through to Binder's default
                    // handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy2 implements ISonimService {

            private IBinder remote;

            Proxy2(final IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean isEnabled() throws RemoteException {
                // Both parcels come from the pool and are recycled in finally, even when transact
                // or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make this a two-way call that waits for the reply.
                    remote.transact(TRANSACTION_isEnabled, _data, _reply, 0);
                    // Rethrows any exception the service reported before the result is read, so a
                    // failure is never mistaken for false.
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean setEnabled(final boolean value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The argument follows the token, matching the order in which the stub reads
                    // it.
                    _data.writeInt(value ? 1 : 0);
                    remote.transact(TRANSACTION_setEnabled, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
    }
}
