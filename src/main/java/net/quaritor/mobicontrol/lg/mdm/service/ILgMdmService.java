package net.quaritor.mobicontrol.lg.mdm.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the LG enterprise service package: admin mode and the LG device policies the
 * agent reads and sets (values passed as the LG MDM codes).
 */
public interface ILgMdmService extends IInterface {

    void setAdminEnabled(boolean enabled) throws RemoteException;

    boolean isAdminEnabled() throws RemoteException;

    void setAllowBluetooth(int policy) throws RemoteException;

    int getAllowBluetooth() throws RemoteException;

    void setEnforceGPSLocationEnabled(boolean enabled) throws RemoteException;

    boolean getEnforceGPSLocationEnabled() throws RemoteException;

    void setWiFiSecurityLevel(int level) throws RemoteException;

    int getWiFiSecurityLevel() throws RemoteException;

    void setAllowMockLocation(boolean allowed) throws RemoteException;

    boolean getAllowMockLocation() throws RemoteException;

    abstract class Stub extends Binder implements ILgMdmService {
        static final String DESCRIPTOR = "net.quaritor.mobicontrol.lg.mdm.service.ILgMdmService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ILgMdmService asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            final IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ILgMdmService) {
                return (ILgMdmService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Transaction codes follow the order of the methods above, from FIRST_CALL_TRANSACTION.
         */
        private static final class Proxy implements ILgMdmService {
            private final IBinder remote;

            Proxy(final IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /** Sends one int argument (or none when null) and returns the int answer (0 when none). */
            private int transact(final int index, final Integer argument) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (argument != null) {
                        data.writeInt(argument);
                    }
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION + index, data, reply, 0);
                    reply.readException();
                    return reply.dataAvail() >= 4 ? reply.readInt() : 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setAdminEnabled(final boolean enabled) throws RemoteException {
                transact(0, enabled ? 1 : 0);
            }

            @Override
            public boolean isAdminEnabled() throws RemoteException {
                return transact(1, null) != 0;
            }

            @Override
            public void setAllowBluetooth(final int policy) throws RemoteException {
                transact(2, policy);
            }

            @Override
            public int getAllowBluetooth() throws RemoteException {
                return transact(3, null);
            }

            @Override
            public void setEnforceGPSLocationEnabled(final boolean enabled) throws RemoteException {
                transact(4, enabled ? 1 : 0);
            }

            @Override
            public boolean getEnforceGPSLocationEnabled() throws RemoteException {
                return transact(5, null) != 0;
            }

            @Override
            public void setWiFiSecurityLevel(final int level) throws RemoteException {
                transact(6, level);
            }

            @Override
            public int getWiFiSecurityLevel() throws RemoteException {
                return transact(7, null);
            }

            @Override
            public void setAllowMockLocation(final boolean allowed) throws RemoteException {
                transact(8, allowed ? 1 : 0);
            }

            @Override
            public boolean getAllowMockLocation() throws RemoteException {
                return transact(9, null) != 0;
            }
        }
    }
}
