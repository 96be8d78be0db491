/*
 * Maps each listener to the fused callback made for it, so that the same callback can be found
 * again when updates are removed.
 */
package net.quaritor.mobicontrol.location;

import com.google.android.gms.location.LocationCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FusedCallbackRegistry {

    private final Map<LocationUpdateListener, FusedLocationCallback> callbacks;

    public FusedCallbackRegistry() {
        callbacks = new ConcurrentHashMap<LocationUpdateListener, FusedLocationCallback>();
    }

    public FusedLocationCallback register(final LocationUpdateListener listener) {
        final FusedLocationCallback callback = new FusedLocationCallback(listener);
        // A second register for an equal listener replaces the stored callback. ConcurrentHashMap
        // rejects a null listener.
        callbacks.put(listener, callback);
        return callback;
    }

    public LocationCallback unregister(final LocationUpdateListener listener) {
        return callbacks.remove(listener);
    }
}
