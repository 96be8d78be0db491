/*
 * Declares a two-call Binder interface that switches an admin setting on or off and reads it back,
 * together with the stub and proxy that carry those calls between processes. A caller turns an
 * IBinder into an IAdminService with asAdminService. Inside the same process it gets the local
 * stub object. Otherwise it gets a proxy that writes each call into a Parcel and sends it with
 * transact, and the stub's onTransact decodes the same layout and calls the concrete
 * implementation. Proxy and stub must agree on the descriptor string, the transaction codes and
 * the order in which values are written.
 */
package net.quaritor.mobicontrol.adminservice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAdminService extends IInterface {
    void setAdminEnabled(boolean isEnabled) throws RemoteException;
    boolean isAdminEnabled() throws RemoteException;

    public abstract class AdminServiceStub extends Binder implements IAdminService {

        /**
         * Transaction codes are part of the wire contract; renumbering either one on only one side
         * sends calls to the wrong method or into the default case.
         */
        static final int TRANSACTION_setAdminEnabled = 1;
        static final int TRANSACTION_isAdminEnabled = 2;
        /**
         * The proxy writes this token first in every request and the stub checks it with
         * enforceInterface, which rejects a request whose token differs, so client and service
         * must use the identical string.
         */
        private static final String DESCRIPTOR = "net.quaritor.mobicontrol.sotiadmin.defs.IAdminService";

        public AdminServiceStub() {
            // attachInterface lets queryLocalInterface return this object, so callers in the same
            // process skip Parcel marshalling entirely.
            this.attachInterface(this, DESCRIPTOR);
        }

        /** Cast an IBinder object into an IAdminService interface,
         *  generating a proxy if needed. */
        public static IAdminService asAdminService(IBinder obj)
        {
            if ((obj == null)) {
                return null;
            }

            // Non-null only when the binder lives in this process and was attached under this same
            // descriptor.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IAdminService))) {
                return ((IAdminService)iin);
            }

            // A remote binder, or a local one under another descriptor, is wrapped so that every
            // call is marshalled through transact.
            return new AdminServiceProxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            boolean _result;
            switch (code) {
                // Standard introspection code; it answers with the descriptor and never runs the
                // implementation.
                case INTERFACE_TRANSACTION :
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_setAdminEnabled :
                    data.enforceInterface(DESCRIPTOR);
                    // Booleans travel as ints, and any non-zero value reads as true, which matches
                    // the 1 or 0 the proxy writes.
                    final boolean _isEnabled = data.readInt() != 0;
                    this.setAdminEnabled(_isEnabled);
                    // The no-exception header must come before any result, because the proxy calls
                    // readException before reading values.
                    reply.writeNoException();
                    _result = true;
                    break;
                case TRANSACTION_isAdminEnabled :
                    data.enforceInterface(DESCRIPTOR);
                    final boolean _result2 = this.isAdminEnabled();
                    reply.writeNoException();
                    reply.writeInt(_result2 ? 1 : 0);
                    _result = true;
                    break;
                default :
                    // Codes not handled here go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
            return _result;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class AdminServiceProxy implements IAdminService {
            private IBinder remote;

            AdminServiceProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            public String getInterfaceDescriptor() {
                return AdminServiceStub.DESCRIPTOR;
            }


            @Override
            public void setAdminEnabled(boolean isEnabled) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(AdminServiceStub.DESCRIPTOR);
                    // true is sent as 1 and false as 0.
                    _data.writeInt((isEnabled == true) ? 1 : 0);
                    // Flags 0 make the call synchronous, so transact blocks until the service has
                    // filled _reply.
                    remote.transact(AdminServiceStub.TRANSACTION_setAdminEnabled, _data, _reply, 0);
                    // Rethrows an exception the service recorded in the reply, before any result
                    // is read.
                    _reply.readException();
                }
                finally {
                    // Both Parcels are recycled in finally, so they go back to the pool even when
                    // transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isAdminEnabled() throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                final boolean _result;

                try {
                    _data.writeInterfaceToken(AdminServiceStub.DESCRIPTOR);
                    remote.transact(AdminServiceStub.TRANSACTION_isAdminEnabled, _data, _reply, 0);
                    _reply.readException();
                    // Reads the int written after the no-exception header; for example, 1 yields
                    // true and 0 yields false.
                    _result = _reply.readInt() != 0;
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
}
