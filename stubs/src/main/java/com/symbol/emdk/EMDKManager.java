// Stand-in for the Zebra EMDK manager (vendor SDK, not served): one manager per application context, opened at
// once (the listener hears onOpened before getEMDKManager returns); it hands out its profile manager until released.
package com.symbol.emdk;

import android.content.Context;

import java.util.Map;
import java.util.WeakHashMap;

public class EMDKManager {

    public enum FEATURE_TYPE {
        PROFILE
    }

    public interface EMDKListener {
        void onOpened(EMDKManager emdkManager);

        void onClosed();
    }

    private static final Map<Context, EMDKManager> INSTANCES = new WeakHashMap<>();

    private final Context key;
    private ProfileManager profileManager;
    private EMDKListener listener;

    private EMDKManager(final Context key) {
        this.key = key;
    }

    public static EMDKResults getEMDKManager(final Context context, final EMDKListener listener) {
        if (context == null || listener == null) {
            return new EMDKResults(EMDKResults.STATUS_CODE.NULL_POINTER, "");
        }
        final Context key = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        final EMDKManager manager;
        synchronized (INSTANCES) {
            EMDKManager existing = INSTANCES.get(key);
            if (existing == null) {
                existing = new EMDKManager(key);
                INSTANCES.put(key, existing);
            }
            manager = existing;
        }
        manager.listener = listener;
        listener.onOpened(manager);
        return new EMDKResults(EMDKResults.STATUS_CODE.SUCCESS, "");
    }

    public synchronized Object getInstance(final FEATURE_TYPE type) {
        if (type != FEATURE_TYPE.PROFILE) {
            return null;
        }
        if (profileManager == null) {
            profileManager = new ProfileManager();
        }
        return profileManager;
    }

    public void release() {
        synchronized (INSTANCES) {
            INSTANCES.remove(key);
        }
        final EMDKListener closed = listener;
        listener = null;
        if (closed != null) {
            closed.onClosed();
        }
    }
}
