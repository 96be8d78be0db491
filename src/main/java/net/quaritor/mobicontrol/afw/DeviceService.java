package net.quaritor.mobicontrol.afw;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import net.quaritor.mobicontrol.afw.cope.CopeMessageParcelable;
import net.quaritor.mobicontrol.afw.cope.FeatureReportDescriptorParcelable;

/**
 * The device owner agent's service, bound by the profile owner agent of a COPE device across the
 * profile boundary (CopeManagedDeviceService serves it).
 * Written as the aidl tool writes an interface: Stub is the service side, Proxy the client side.
 */
public interface DeviceService extends IInterface {
    boolean isReady() throws RemoteException;

    void onProfileOwnerOnline() throws RemoteException;

    ParcelFileDescriptor openFile(String filePath) throws RemoteException;

    void sendFeatureReports(FeatureReportDescriptorParcelable[] reports) throws RemoteException;

    boolean sendRawMessage(byte[] messageContent) throws RemoteException;

    void runScripts(String[] scriptList) throws RemoteException;

    boolean applyCredentials(String group, String key, String value) throws RemoteException;

    boolean forwardMessage(CopeMessageParcelable message) throws RemoteException;

    void resetState() throws RemoteException;

    void refreshState() throws RemoteException;

    boolean uninstallPackage(String packageName) throws RemoteException;

    boolean installExistingPackage(String packageName) throws RemoteException;

    void broadcastIntent(Intent intent) throws RemoteException;

    abstract class Stub extends Binder implements DeviceService {
        private static final String DESCRIPTOR = "net.quaritor.mobicontrol.afw.DeviceService";
        static final int TRANSACTION_isReady = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onProfileOwnerOnline = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_openFile = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_sendFeatureReports = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_sendRawMessage = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_runScripts = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_applyCredentials = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_forwardMessage = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_resetState = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_refreshState = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_uninstallPackage = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_installExistingPackage = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_broadcastIntent = IBinder.FIRST_CALL_TRANSACTION + 12;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static DeviceService asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            final IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof DeviceService) {
                return (DeviceService) local;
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
            switch (code) {
                case TRANSACTION_isReady: {
                    data.enforceInterface(DESCRIPTOR);
                    final boolean result = isReady();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_onProfileOwnerOnline: {
                    data.enforceInterface(DESCRIPTOR);
                    onProfileOwnerOnline();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_openFile: {
                    data.enforceInterface(DESCRIPTOR);
                    final String arg0 = data.readString();
                    final ParcelFileDescriptor result = openFile(arg0);
                    reply.writeNoException();
                    if (result != null) { reply.writeInt(1); result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE); } else { reply.writeInt(0); }
                    return true;
                }
                case TRANSACTION_sendFeatureReports: {
                    data.enforceInterface(DESCRIPTOR);
                    final FeatureReportDescriptorParcelable[] arg0 = data.createTypedArray(FeatureReportDescriptorParcelable.CREATOR);
                    sendFeatureReports(arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendRawMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    final byte[] arg0 = data.createByteArray();
                    final boolean result = sendRawMessage(arg0);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_runScripts: {
                    data.enforceInterface(DESCRIPTOR);
                    final String[] arg0 = data.createStringArray();
                    runScripts(arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_applyCredentials: {
                    data.enforceInterface(DESCRIPTOR);
                    final String arg0 = data.readString();
                    final String arg1 = data.readString();
                    final String arg2 = data.readString();
                    final boolean result = applyCredentials(arg0, arg1, arg2);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_forwardMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    final CopeMessageParcelable arg0 = (data.readInt() != 0 ? CopeMessageParcelable.CREATOR.createFromParcel(data) : null);
                    final boolean result = forwardMessage(arg0);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_resetState: {
                    data.enforceInterface(DESCRIPTOR);
                    resetState();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_refreshState: {
                    data.enforceInterface(DESCRIPTOR);
                    refreshState();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_uninstallPackage: {
                    data.enforceInterface(DESCRIPTOR);
                    final String arg0 = data.readString();
                    final boolean result = uninstallPackage(arg0);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_installExistingPackage: {
                    data.enforceInterface(DESCRIPTOR);
                    final String arg0 = data.readString();
                    final boolean result = installExistingPackage(arg0);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_broadcastIntent: {
                    data.enforceInterface(DESCRIPTOR);
                    final Intent arg0 = (data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null);
                    broadcastIntent(arg0);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static final class Proxy implements DeviceService {
            private final IBinder remote;

            Proxy(final IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean isReady() throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_isReady, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onProfileOwnerOnline() throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_onProfileOwnerOnline, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public ParcelFileDescriptor openFile(final String filePath) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(filePath);
                    remote.transact(Stub.TRANSACTION_openFile, data, reply, 0);
                    reply.readException();
                    return (reply.readInt() != 0 ? ParcelFileDescriptor.CREATOR.createFromParcel(reply) : null);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendFeatureReports(final FeatureReportDescriptorParcelable[] reports) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeTypedArray(reports, 0);
                    remote.transact(Stub.TRANSACTION_sendFeatureReports, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean sendRawMessage(final byte[] messageContent) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeByteArray(messageContent);
                    remote.transact(Stub.TRANSACTION_sendRawMessage, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void runScripts(final String[] scriptList) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStringArray(scriptList);
                    remote.transact(Stub.TRANSACTION_runScripts, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean applyCredentials(final String group, final String key, final String value) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(group);
                    data.writeString(key);
                    data.writeString(value);
                    remote.transact(Stub.TRANSACTION_applyCredentials, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean forwardMessage(final CopeMessageParcelable message) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (message != null) { data.writeInt(1); message.writeToParcel(data, 0); } else { data.writeInt(0); }
                    remote.transact(Stub.TRANSACTION_forwardMessage, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void resetState() throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_resetState, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void refreshState() throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_refreshState, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean uninstallPackage(final String packageName) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    remote.transact(Stub.TRANSACTION_uninstallPackage, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean installExistingPackage(final String packageName) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    remote.transact(Stub.TRANSACTION_installExistingPackage, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void broadcastIntent(final Intent intent) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (intent != null) { data.writeInt(1); intent.writeToParcel(data, 0); } else { data.writeInt(0); }
                    remote.transact(Stub.TRANSACTION_broadcastIntent, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}

