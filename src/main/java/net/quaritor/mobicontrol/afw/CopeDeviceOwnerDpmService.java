/*
 * Defines a Binder IPC contract for package add, remove, hide and unhide, policy properties, app
 * config, system update policy, flags and a stage integer, together with both sides of its
 * marshaling. A service extends Stub, whose onTransact reads an incoming call's arguments by
 * transaction code, runs the abstract method and writes an exception header plus any result.
 * asInterface wraps a binder from another process in Proxy2, which writes the token and arguments,
 * calls transact and reads the reply. Both sides must agree on codes, descriptor and field order.
 * A transact that returns false falls back to an implementation registered through setDefaultImpl.
 */
package net.quaritor.mobicontrol.afw;

import android.app.admin.SystemUpdatePolicy;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/*
 * Binder interface to the COPE device owner DPM service.
 */
public interface CopeDeviceOwnerDpmService extends IInterface {

    int getStage() throws RemoteException;

    void setStage(int stage) throws RemoteException;

    void setSystemUpdatePolicy(SystemUpdatePolicy policy) throws RemoteException;

    void setAppConfig(String app, Bundle config) throws RemoteException;

    void setProperty(String policy, String value) throws RemoteException;

    boolean isEnabled(String adminType) throws RemoteException;

    SystemUpdatePolicy getSystemUpdatePolicy() throws RemoteException;

    void setFlags(int flags) throws RemoteException;

    void addPackage(String apkPath) throws RemoteException;

    void clearProperty(String policy, String value) throws RemoteException;

    void removePackage(String pkg) throws RemoteException;

    void hidePackage(String pkg) throws RemoteException;

    void unhidePackage(String pkg) throws RemoteException;

    /*
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements CopeDeviceOwnerDpmService {
        /**
         * Codes shared by onTransact and Proxy2. They count up from FIRST_CALL_TRANSACTION in an
         * order that differs from the method declarations; for example, getStage is
         * FIRST_CALL_TRANSACTION + 7. A peer using different numbers would run the wrong method,
         * so a new call needs a new code and existing codes must not be renumbered.
         */
        static final int TRANSACTION_isEnabled = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_addPackage = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_removePackage = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_setProperty = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_clearProperty = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_hidePackage = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_unhidePackage = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getStage = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_setStage = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_setFlags = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_setSystemUpdatePolicy = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_getSystemUpdatePolicy = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_setAppConfig = IBinder.FIRST_CALL_TRANSACTION + 12;
        /**
         * Written as the interface token by every proxy call and checked by enforceInterface in
         * every stub case. It is also the key for queryLocalInterface and the answer to
         * INTERFACE_TRANSACTION.
         */
        private static final String DESCRIPTOR = "net.quaritor.mobicontrol.androidwork.ICopeDeviceOwnerDPMService";

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in the same process
            // returns it and asInterface can skip Parcel marshaling entirely.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local implementation of the interface if available on the same process
         * Otherwise creates an Proxy
         */
        public static CopeDeviceOwnerDpmService asInterface(IBinder binder) {
            // A null binder gives null. A local Stub found under DESCRIPTOR is returned as is. Any
            // other binder is wrapped in a new Proxy2, one per call.
            if (binder == null) {
                return null;
            }
            final IInterface iface = binder.queryLocalInterface(DESCRIPTOR);

            if (iface != null && iface instanceof CopeDeviceOwnerDpmService) {
                return (CopeDeviceOwnerDpmService) iface;
            }

            return new Stub.Proxy2(binder);
        }

        public static boolean setDefaultImpl(CopeDeviceOwnerDpmService impl) {
            // Only the first non-null implementation is kept. Later calls and null arguments
            // return false and leave it unchanged, and nothing in this class clears it.
            if (Stub.Proxy2.defaultImpl == null && impl != null) {
                Stub.Proxy2.defaultImpl = impl;
                return true;
            }
            return false;
        }

        public static CopeDeviceOwnerDpmService getDefaultImpl() {
            // Null until setDefaultImpl succeeds; each Proxy2 method checks it after a transact
            // that returns false.
            return Stub.Proxy2.defaultImpl;
        }

        /*
         * (non-Javadoc)
         *
         * @see android.os.IInterface#asBinder()
         */
        @Override
        public IBinder asBinder() {
            // In the service's own process the stub is its own binder, the same object a remote
            // Proxy2 holds as its remote.
            return this;
        }

        /*
         * (non-Javadoc)
         *
         * @see android.os.Binder#onTransact(int, android.os.Parcel, android.os.Parcel, int)
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each case first calls enforceInterface with DESCRIPTOR and reads arguments in the
            // exact order Proxy2 wrote them. It then runs the implementation and calls
            // writeNoException before any result, so the proxy's readException comes before its
            // reads. Codes not listed here fall through to Binder.onTransact.
            switch (code) {
                // Answers the standard descriptor query; this is the one case that does not check
                // an interface token.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_isEnabled: {
                    data.enforceInterface(DESCRIPTOR);
                    final String _arg0;
                    _arg0 = data.readString();
                    final boolean _result = this.isEnabled(_arg0);
                    reply.writeNoException();
                    // Booleans travel as ints, 1 for true and 0 for false; the proxy treats any
                    // nonzero value as true.
                    reply.writeInt(((_result) ? 1 : 0));
                    return true;
                }
                case TRANSACTION_addPackage: {
                    data.enforceInterface(DESCRIPTOR);
                    final String _arg0;
                    _arg0 = data.readString();
                    this.addPackage(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_removePackage: {
                    data.enforceInterface(DESCRIPTOR);
                    final String _arg0;
                    _arg0 = data.readString();
                    this.removePackage(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setProperty: {
                    data.enforceInterface(DESCRIPTOR);
                    final String _arg0;
                    _arg0 = data.readString();
                    final String _arg1;
                    _arg1 = data.readString();
                    // Both strings are read positionally, so _arg0 is whatever the proxy wrote
                    // first.
                    this.setProperty(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_clearProperty: {
                    data.enforceInterface(DESCRIPTOR);
                    final String _arg0;
                    _arg0 = data.readString();
                    final String _arg1;
                    _arg1 = data.readString();
                    this.clearProperty(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_hidePackage: {
                    data.enforceInterface(DESCRIPTOR);
                    final String _arg0;
                    _arg0 = data.readString();
                    this.hidePackage(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unhidePackage: {
                    data.enforceInterface(DESCRIPTOR);
                    final String _arg0;
                    _arg0 = data.readString();
                    this.unhidePackage(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getStage: {
                    data.enforceInterface(DESCRIPTOR);
                    final int _result = this.getStage();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_setStage: {
                    data.enforceInterface(DESCRIPTOR);
                    final int _arg0;
                    // The stage arrives as a plain int; no range check is made before it is passed
                    // on.
                    _arg0 = data.readInt();
                    this.setStage(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setFlags: {
                    data.enforceInterface(DESCRIPTOR);
                    final int _arg0;
                    _arg0 = data.readInt();
                    this.setFlags(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setSystemUpdatePolicy: {
                    data.enforceInterface(DESCRIPTOR);
                    final SystemUpdatePolicy _arg0;
                    // A presence int comes before each Parcelable argument: 0 means null and
                    // nothing follows, otherwise CREATOR rebuilds the object from the following
                    // data. For example, a null policy sent by the proxy arrives as a single 0 and
                    // reaches setSystemUpdatePolicy as null.
                    if ((0 != data.readInt())) {
                        _arg0 = SystemUpdatePolicy.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.setSystemUpdatePolicy(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getSystemUpdatePolicy: {
                    data.enforceInterface(DESCRIPTOR);
                    final SystemUpdatePolicy _result = this.getSystemUpdatePolicy();
                    reply.writeNoException();
                    // The reply uses the same presence scheme: a 1 followed by the policy's
                    // fields, or a lone 0 for null.
                    if ((_result != null)) {
                        reply.writeInt(1);
                        // Flagged as a return value because the object is written into a reply
                        // parcel.
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_setAppConfig: {
                    data.enforceInterface(DESCRIPTOR);
                    final String _arg0;
                    _arg0 = data.readString();
                    final Bundle _arg1;
                    // The app string is read first because the proxy writes it before the
                    // presence-flagged Bundle.
                    if ((0 != data.readInt())) {
                        _arg1 = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    this.setAppConfig(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
            }
            // Passes codes this interface does not define to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        /*
         * Remote-side IPC proxy class.
         */
        private static class Proxy2 implements CopeDeviceOwnerDpmService {
            /**
             * Shared by every proxy. It is set only through Stub.setDefaultImpl and is consulted
             * when transact returns false.
             */
            public static CopeDeviceOwnerDpmService defaultImpl;
            /**
             * Binder of the service in the other process; every call on this proxy goes through
             * its transact.
             */
            private IBinder remote;

            Proxy2(IBinder binder) {
                this.remote = binder;
            }

            /*
             * (non-Javadoc)
             *
             * @see android.os.IInterface#asBinder()
             */
            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            /**
             * Every proxy method follows this pattern: obtain data and reply parcels, write the
             * token and arguments, then transact with flags 0, a blocking two-way call. If
             * transact returns false and a default implementation exists, that implementation's
             * answer is returned instead. Otherwise readException rethrows any exception the
             * service reported, and the result is read afterwards. The finally block recycles both
             * parcels on every path, including the early return.
             */
            @Override
            public boolean isEnabled(String adminType) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                // Overwritten once readException passes; it stays false only if an exception is
                // thrown first.
                boolean _result = false;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(adminType);
                    final boolean _status = this.remote.transact(Stub.TRANSACTION_isEnabled, _data, _reply, 0);
                    // A false status means the remote onTransact did not handle this code.
                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isEnabled(adminType);
                    }
                    _reply.readException();
                    // Any nonzero int reads as true, matching the stub's 1 or 0.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * There is no reply payload, but readException is still required so that a failure
             * inside the service surfaces here as an exception.
             */
            @Override
            public void addPackage(String apkPath) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(apkPath);
                    final boolean _status = this.remote.transact(Stub.TRANSACTION_addPackage, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().addPackage(apkPath);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void removePackage(String pkg) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkg);
                    final boolean _status = this.remote.transact(Stub.TRANSACTION_removePackage, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().removePackage(pkg);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The policy is written before the value because the stub reads its first argument
             * first.
             */
            @Override
            public void setProperty(String policy, String value) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(policy);
                    _data.writeString(value);
                    final boolean _status = this.remote.transact(Stub.TRANSACTION_setProperty, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setProperty(policy, value);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same two-string layout as setProperty and differs only in the transaction code.
             */
            @Override
            public void clearProperty(String policy, String value) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(policy);
                    _data.writeString(value);
                    final boolean _status = this.remote.transact(Stub.TRANSACTION_clearProperty, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().clearProperty(policy, value);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same one-string layout as removePackage, with its own code; unhidePackage below
             * follows it too.
             */
            @Override
            public void hidePackage(String pkg) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkg);
                    final boolean _status = this.remote.transact(Stub.TRANSACTION_hidePackage, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().hidePackage(pkg);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unhidePackage(String pkg) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkg);
                    final boolean _status = this.remote.transact(Stub.TRANSACTION_unhidePackage, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().unhidePackage(pkg);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The return inside try still runs finally, so the parcels are recycled after the int
             * has been read.
             */
            @Override
            public int getStage() throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    final boolean _status = this.remote.transact(Stub.TRANSACTION_getStage, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getStage();
                    }
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The stage int is sent unchanged; this side makes no check on its range.
             */
            @Override
            public void setStage(int stage) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(stage);
                    final boolean _status = this.remote.transact(Stub.TRANSACTION_setStage, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setStage(stage);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The flags are sent as one int and read back with readInt by the stub.
             */
            @Override
            public void setFlags(int flags) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(flags);
                    final boolean _status = this.remote.transact(Stub.TRANSACTION_setFlags, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setFlags(flags);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setSystemUpdatePolicy(SystemUpdatePolicy policy) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the presence int 1 followed by the policy's fields, or a lone 0 for
                    // null, matching how the stub reads it.
                    if ((policy != null)) {
                        _data.writeInt(1);
                        policy.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    final boolean _status = this.remote.transact(Stub.TRANSACTION_setSystemUpdatePolicy, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setSystemUpdatePolicy(policy);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public SystemUpdatePolicy getSystemUpdatePolicy() throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                SystemUpdatePolicy _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    final boolean _status = this.remote.transact(Stub.TRANSACTION_getSystemUpdatePolicy, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getSystemUpdatePolicy();
                    }
                    _reply.readException();
                    // Reads the presence int first: 0 yields null, and any other value lets
                    // CREATOR rebuild the policy from the rest of the reply.
                    if ((0 != _reply.readInt())) {
                        _result = SystemUpdatePolicy.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setAppConfig(String app, Bundle config) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(app);
                    // The app name is already written, so the presence-flagged Bundle follows it
                    // in the order the stub expects.
                    if ((config != null)) {
                        _data.writeInt(1);
                        config.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    final boolean _status = this.remote.transact(Stub.TRANSACTION_setAppConfig, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setAppConfig(app, config);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Returns the same descriptor the stub gives for INTERFACE_TRANSACTION.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
    }

    /**
     * Fallback whose void methods do nothing. getStage returns 0, isEnabled returns false,
     * getSystemUpdatePolicy returns null and asBinder returns null, so it has no binder of its
     * own. It can be registered with Stub.setDefaultImpl so that proxies use it when transact
     * returns false.
     */
    class DefaultImpl implements CopeDeviceOwnerDpmService {

        @Override
        public int getStage() throws RemoteException {
            return 0;
        }

        @Override
        public void setStage(int stage) throws RemoteException {

        }

        @Override
        public void setSystemUpdatePolicy(SystemUpdatePolicy policy) throws RemoteException {

        }

        @Override
        public void setAppConfig(String app, Bundle config) throws RemoteException {

        }

        @Override
        public void setProperty(String policy, String value) throws RemoteException {

        }

        @Override
        public boolean isEnabled(String adminType) throws RemoteException {
            return false;
        }

        /*
         * (non-Javadoc)
         *
         * @see android.os.IInterface#asBinder()
         */
        @Override
        public IBinder asBinder() {

            // There is no remote object behind this implementation, so there is no binder to
            // return.
            return null;
        }

        @Override
        public SystemUpdatePolicy getSystemUpdatePolicy() throws RemoteException {

            return null;
        }

        @Override
        public void setFlags(int flags) throws RemoteException {

        }

        @Override
        public void addPackage(String apkPath) throws RemoteException {

        }

        @Override
        public void clearProperty(String policy, String value) throws RemoteException {

        }

        @Override
        public void removePackage(String pkg) throws RemoteException {

        }

        @Override
        public void hidePackage(String pkg) throws RemoteException {

        }

        @Override
        public void unhidePackage(String pkg) throws RemoteException {

        }
    }

}
