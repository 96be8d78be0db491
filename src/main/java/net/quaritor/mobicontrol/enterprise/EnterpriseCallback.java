package net.quaritor.mobicontrol.enterprise;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface the agent implements for the enterprise service to call back: intents it received,
 * package status changes, reported events, and the (deprecated) support check.
 */
public interface EnterpriseCallback extends IInterface {

    void onIntentReceived(Intent intent, String action) throws RemoteException;

    void onStatusChanged(String packageId, int statusCode) throws RemoteException;

    void onEventReported(String packageId, int eventId, String eventName, String eventDetail, long timestamp, String eventJson)
            throws RemoteException;

    boolean onCheckSupported(String version) throws RemoteException;

    abstract class Stub extends Binder implements EnterpriseCallback {
        private static final String DESCRIPTOR = "net.quaritor.mobicontrol.enterprise.EnterpriseCallback";
        static final int TRANSACTION_onIntentReceived = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onStatusChanged = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onEventReported = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onCheckSupported = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onIntentReceived: {
                    data.enforceInterface(DESCRIPTOR);
                    final Intent intent = data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null;
                    onIntentReceived(intent, data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onStatusChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    final String packageId = data.readString();
                    onStatusChanged(packageId, data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onEventReported: {
                    data.enforceInterface(DESCRIPTOR);
                    final String packageId = data.readString();
                    final int eventId = data.readInt();
                    final String eventName = data.readString();
                    final String eventDetail = data.readString();
                    final long timestamp = data.readLong();
                    onEventReported(packageId, eventId, eventName, eventDetail, timestamp, data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onCheckSupported: {
                    data.enforceInterface(DESCRIPTOR);
                    final boolean supported = onCheckSupported(data.readString());
                    reply.writeNoException();
                    reply.writeInt(supported ? 1 : 0);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
