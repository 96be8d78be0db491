package net.quaritor.mobicontrol.afw;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import java.util.List;
import net.quaritor.mobicontrol.afw.cope.CopeClientAndServerCertificatesParcelable;
import net.quaritor.mobicontrol.afw.cope.CopeEventMessageParcelable;
import net.quaritor.mobicontrol.afw.cope.CopeMessageParcelable;
import net.quaritor.mobicontrol.afw.cope.CopeSettingsParcelable;
import net.quaritor.mobicontrol.afw.cope.MessageEntryItemParcelable;
import net.quaritor.mobicontrol.afw.cope.state.CopeAgentStateParcelable;
import net.quaritor.mobicontrol.packager.AndroidPackageDescriptor;

/**
 * The profile owner agent's service, bound by the device owner agent of a COPE device across the
 * profile boundary (CopeManagedProfileService serves it).
 * Written as the aidl tool writes an interface: Stub is the service side, Proxy the client side.
 */
public interface CopeProfileOwnerService extends IInterface {
    boolean isCopeEnabled() throws RemoteException;

    void setPackages(String[] packages) throws RemoteException;

    boolean applySettings(CopeSettingsParcelable settings) throws RemoteException;

    void setEnabled(boolean enabled) throws RemoteException;

    boolean sendMessage(CopeMessageParcelable message) throws RemoteException;

    boolean sendEvent(CopeEventMessageParcelable event) throws RemoteException;

    List<String> getAllowedPackages() throws RemoteException;

    void resetState() throws RemoteException;

    boolean checkPermission(String accountId, int typeCode) throws RemoteException;

    String getVersion() throws RemoteException;

    boolean applyPayload(byte[] payload) throws RemoteException;

    List<AndroidPackageDescriptor> getPackageDescriptors() throws RemoteException;

    List<String> getHiddenPackages() throws RemoteException;

    List<String> getSuspendedPackages() throws RemoteException;

    void setCertificates(CopeClientAndServerCertificatesParcelable certificates) throws RemoteException;

    void setMessageEntry(MessageEntryItemParcelable messageItem) throws RemoteException;

    void setAgentState(CopeAgentStateParcelable state) throws RemoteException;

    abstract class Stub extends Binder implements CopeProfileOwnerService {
        private static final String DESCRIPTOR = "net.quaritor.mobicontrol.afw.CopeProfileOwnerService";
        static final int TRANSACTION_isCopeEnabled = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_setPackages = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_applySettings = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_setEnabled = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_sendMessage = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_sendEvent = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getAllowedPackages = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_resetState = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_checkPermission = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_getVersion = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_applyPayload = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_getPackageDescriptors = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_getHiddenPackages = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_getSuspendedPackages = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_setCertificates = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_setMessageEntry = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_setAgentState = IBinder.FIRST_CALL_TRANSACTION + 16;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static CopeProfileOwnerService asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            final IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof CopeProfileOwnerService) {
                return (CopeProfileOwnerService) local;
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
                case TRANSACTION_isCopeEnabled: {
                    data.enforceInterface(DESCRIPTOR);
                    final boolean result = isCopeEnabled();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setPackages: {
                    data.enforceInterface(DESCRIPTOR);
                    final String[] arg0 = data.createStringArray();
                    setPackages(arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_applySettings: {
                    data.enforceInterface(DESCRIPTOR);
                    final CopeSettingsParcelable arg0 = (data.readInt() != 0 ? CopeSettingsParcelable.CREATOR.createFromParcel(data) : null);
                    final boolean result = applySettings(arg0);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setEnabled: {
                    data.enforceInterface(DESCRIPTOR);
                    final boolean arg0 = data.readInt() != 0;
                    setEnabled(arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    final CopeMessageParcelable arg0 = (data.readInt() != 0 ? CopeMessageParcelable.CREATOR.createFromParcel(data) : null);
                    final boolean result = sendMessage(arg0);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_sendEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    final CopeEventMessageParcelable arg0 = (data.readInt() != 0 ? CopeEventMessageParcelable.CREATOR.createFromParcel(data) : null);
                    final boolean result = sendEvent(arg0);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getAllowedPackages: {
                    data.enforceInterface(DESCRIPTOR);
                    final List<String> result = getAllowedPackages();
                    reply.writeNoException();
                    reply.writeStringList(result);
                    return true;
                }
                case TRANSACTION_resetState: {
                    data.enforceInterface(DESCRIPTOR);
                    resetState();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_checkPermission: {
                    data.enforceInterface(DESCRIPTOR);
                    final String arg0 = data.readString();
                    final int arg1 = data.readInt();
                    final boolean result = checkPermission(arg0, arg1);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getVersion: {
                    data.enforceInterface(DESCRIPTOR);
                    final String result = getVersion();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_applyPayload: {
                    data.enforceInterface(DESCRIPTOR);
                    final byte[] arg0 = data.createByteArray();
                    final boolean result = applyPayload(arg0);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getPackageDescriptors: {
                    data.enforceInterface(DESCRIPTOR);
                    final List<AndroidPackageDescriptor> result = getPackageDescriptors();
                    reply.writeNoException();
                    reply.writeTypedList(result);
                    return true;
                }
                case TRANSACTION_getHiddenPackages: {
                    data.enforceInterface(DESCRIPTOR);
                    final List<String> result = getHiddenPackages();
                    reply.writeNoException();
                    reply.writeStringList(result);
                    return true;
                }
                case TRANSACTION_getSuspendedPackages: {
                    data.enforceInterface(DESCRIPTOR);
                    final List<String> result = getSuspendedPackages();
                    reply.writeNoException();
                    reply.writeStringList(result);
                    return true;
                }
                case TRANSACTION_setCertificates: {
                    data.enforceInterface(DESCRIPTOR);
                    final CopeClientAndServerCertificatesParcelable arg0 = (data.readInt() != 0 ? CopeClientAndServerCertificatesParcelable.CREATOR.createFromParcel(data) : null);
                    setCertificates(arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setMessageEntry: {
                    data.enforceInterface(DESCRIPTOR);
                    final MessageEntryItemParcelable arg0 = (data.readInt() != 0 ? MessageEntryItemParcelable.CREATOR.createFromParcel(data) : null);
                    setMessageEntry(arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setAgentState: {
                    data.enforceInterface(DESCRIPTOR);
                    final CopeAgentStateParcelable arg0 = (data.readInt() != 0 ? CopeAgentStateParcelable.CREATOR.createFromParcel(data) : null);
                    setAgentState(arg0);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static final class Proxy implements CopeProfileOwnerService {
            private final IBinder remote;

            Proxy(final IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean isCopeEnabled() throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_isCopeEnabled, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setPackages(final String[] packages) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStringArray(packages);
                    remote.transact(Stub.TRANSACTION_setPackages, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean applySettings(final CopeSettingsParcelable settings) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (settings != null) { data.writeInt(1); settings.writeToParcel(data, 0); } else { data.writeInt(0); }
                    remote.transact(Stub.TRANSACTION_applySettings, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setEnabled(final boolean enabled) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(enabled ? 1 : 0);
                    remote.transact(Stub.TRANSACTION_setEnabled, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean sendMessage(final CopeMessageParcelable message) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (message != null) { data.writeInt(1); message.writeToParcel(data, 0); } else { data.writeInt(0); }
                    remote.transact(Stub.TRANSACTION_sendMessage, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean sendEvent(final CopeEventMessageParcelable event) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (event != null) { data.writeInt(1); event.writeToParcel(data, 0); } else { data.writeInt(0); }
                    remote.transact(Stub.TRANSACTION_sendEvent, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<String> getAllowedPackages() throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getAllowedPackages, data, reply, 0);
                    reply.readException();
                    return reply.createStringArrayList();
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
            public boolean checkPermission(final String accountId, final int typeCode) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(accountId);
                    data.writeInt(typeCode);
                    remote.transact(Stub.TRANSACTION_checkPermission, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getVersion() throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getVersion, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean applyPayload(final byte[] payload) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeByteArray(payload);
                    remote.transact(Stub.TRANSACTION_applyPayload, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<AndroidPackageDescriptor> getPackageDescriptors() throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getPackageDescriptors, data, reply, 0);
                    reply.readException();
                    return reply.createTypedArrayList(AndroidPackageDescriptor.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<String> getHiddenPackages() throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getHiddenPackages, data, reply, 0);
                    reply.readException();
                    return reply.createStringArrayList();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<String> getSuspendedPackages() throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getSuspendedPackages, data, reply, 0);
                    reply.readException();
                    return reply.createStringArrayList();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setCertificates(final CopeClientAndServerCertificatesParcelable certificates) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (certificates != null) { data.writeInt(1); certificates.writeToParcel(data, 0); } else { data.writeInt(0); }
                    remote.transact(Stub.TRANSACTION_setCertificates, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setMessageEntry(final MessageEntryItemParcelable messageItem) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (messageItem != null) { data.writeInt(1); messageItem.writeToParcel(data, 0); } else { data.writeInt(0); }
                    remote.transact(Stub.TRANSACTION_setMessageEntry, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setAgentState(final CopeAgentStateParcelable state) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (state != null) { data.writeInt(1); state.writeToParcel(data, 0); } else { data.writeInt(0); }
                    remote.transact(Stub.TRANSACTION_setAgentState, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}

