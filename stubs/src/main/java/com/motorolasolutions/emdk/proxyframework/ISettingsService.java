// Stand-in for the Motorola Solutions EMDK settings service interface (vendor AIDL, not served): the binder
// protocol between the agent and the device's settings service.
package com.motorolasolutions.emdk.proxyframework;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISettingsService extends IInterface {

    /** Name of the current locale, e.g. "en_US". */
    String getCurrentLocale() throws RemoteException;

    boolean setCurrentLocale(String localeName) throws RemoteException;

    boolean mountSDCard() throws RemoteException;

    boolean unMountSDCard() throws RemoteException;

    boolean eraseSDCard() throws RemoteException;

    /** Milliseconds since the epoch. */
    void setTime(long time) throws RemoteException;

    void setTimeZone(String timeZone) throws RemoteException;

    void updateShortcut(char shortcut, Intent intent) throws RemoteException;

    void clearShortcut(char shortcut) throws RemoteException;

    void setBackgroundDataSetting(boolean enabled) throws RemoteException;

    void setBacklightBrightness(int brightness) throws RemoteException;

    void setLocationProviderEnabled(String provider, boolean enabled) throws RemoteException;

    /**
     * Clients call asInterface on the binder the bound service handed them.
     */
    abstract class Stub extends Binder implements ISettingsService {
        private static final String DESCRIPTOR = "com.motorolasolutions.emdk.proxyframework.ISettingsService";
        static final int TRANSACTION_getCurrentLocale = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_setCurrentLocale = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_mountSDCard = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_unMountSDCard = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_eraseSDCard = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_setTime = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_setTimeZone = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_updateShortcut = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_clearShortcut = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_setBackgroundDataSetting = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_setBacklightBrightness = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_setLocationProviderEnabled = IBinder.FIRST_CALL_TRANSACTION + 11;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object when the binder lives in this process, else a proxy that calls across it.
         */
        public static ISettingsService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ISettingsService) {
                return (ISettingsService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static final class Proxy implements ISettingsService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getCurrentLocale() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getCurrentLocale, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setCurrentLocale(String localeName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(localeName);
                    remote.transact(TRANSACTION_setCurrentLocale, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean mountSDCard() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_mountSDCard, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean unMountSDCard() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_unMountSDCard, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean eraseSDCard() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_eraseSDCard, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setTime(long time) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(time);
                    remote.transact(TRANSACTION_setTime, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setTimeZone(String timeZone) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(timeZone);
                    remote.transact(TRANSACTION_setTimeZone, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void updateShortcut(char shortcut, Intent intent) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(shortcut);
                    if (intent != null) {
                        data.writeInt(1);
                        intent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_updateShortcut, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void clearShortcut(char shortcut) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(shortcut);
                    remote.transact(TRANSACTION_clearShortcut, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setBackgroundDataSetting(boolean enabled) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(enabled ? 1 : 0);
                    remote.transact(TRANSACTION_setBackgroundDataSetting, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setBacklightBrightness(int brightness) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(brightness);
                    remote.transact(TRANSACTION_setBacklightBrightness, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setLocationProviderEnabled(String provider, boolean enabled) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(provider);
                    data.writeInt(enabled ? 1 : 0);
                    remote.transact(TRANSACTION_setLocationProviderEnabled, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
