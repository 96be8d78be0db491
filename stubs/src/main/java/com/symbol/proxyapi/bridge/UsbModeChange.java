// Stand-in for the Zebra (Symbol) proxy API USB mode switch (vendor SDK, not served): one per application
// context. ADB debugging is switched through the global adb setting (which needs the system's secure-settings
// permission; without it the call fails as a remote error); the USB mass-storage mode is kept here.
package com.symbol.proxyapi.bridge;

import android.content.Context;
import android.os.RemoteException;
import android.provider.Settings;

import java.util.Map;
import java.util.WeakHashMap;

public class UsbModeChange {

    private static final Map<Context, UsbModeChange> INSTANCES = new WeakHashMap<>();

    private final Context context;
    private boolean usbMassStorageMode;

    private UsbModeChange(Context context) {
        this.context = context;
    }

    /**
     * The switch of this application context; the stand-in service is bound at once, so the timeout is
     * never reached.
     */
    public static UsbModeChange getInstanceBlocking(Context context, long timeoutMs) {
        Context key = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        synchronized (INSTANCES) {
            UsbModeChange instance = INSTANCES.get(key);
            if (instance == null) {
                instance = new UsbModeChange(key);
                INSTANCES.put(key, instance);
            }
            return instance;
        }
    }

    public boolean isServiceReady() {
        return true;
    }

    public void setAdbDebugMode(boolean enabled) throws RemoteException {
        try {
            Settings.Global.putInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, enabled ? 1 : 0);
        } catch (SecurityException e) {
            RemoteException exception = new RemoteException(e.getMessage());
            exception.initCause(e);
            throw exception;
        }
    }

    public synchronized void setUsbMassStorageMode(boolean enabled) throws RemoteException {
        usbMassStorageMode = enabled;
    }
}
