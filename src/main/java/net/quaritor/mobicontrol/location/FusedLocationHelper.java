/*
 * Wraps the Google Play Services fused location client. It checks availability, registers a
 * callback per listener through the registry, and later removes updates using the callback looked
 * up by that same listener. AbstractLocationProvider uses the request result to decide whether to
 * fall back to the platform providers.
 */
package net.quaritor.mobicontrol.location;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FusedLocationHelper {

    private static final Logger LOG = LoggerFactory.getLogger(FusedLocationHelper.class);

    private final FusedCallbackRegistry callbackRegistry;
    private final Context context;

    @Inject
    public FusedLocationHelper(final FusedCallbackRegistry callbackRegistry, final Context context) {
        this.callbackRegistry = callbackRegistry;
        this.context = context;
    }

    boolean isGooglePlayAvailable() {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    boolean requestFusedUpdates(final LocationUpdateListener listener, final long minInterval, final float minDistance) {
        final LocationRequest locationRequest = new LocationRequest();
        // The interval becomes the fastest interval and the distance the smallest displacement.
        // The request's other settings keep their defaults.
        locationRequest.setFastestInterval(minInterval);
        locationRequest.setSmallestDisplacement(minDistance);

        // Callbacks run on the main looper. register stores the new callback before the request is
        // issued, replacing any earlier one for the same listener.
        final Task<Void> result = LocationServices.getFusedLocationProviderClient(context)
                .requestLocationUpdates(locationRequest, callbackRegistry.register(listener), context.getMainLooper());
        // Reports failure only when the task has already failed at the moment of this call.
        return !result.isComplete() || result.isSuccessful();
    }

    void removeFusedUpdates(final LocationUpdateListener listener) {
        final LocationCallback callback = callbackRegistry.unregister(listener);
        // Null when nothing was registered for this listener, for example when Play services were
        // unavailable at start.
        if (callback == null) {
            LOG.debug("no listener was registered for the client");
            return;
        }
        LocationServices.getFusedLocationProviderClient(context).removeLocationUpdates(callback);
    }
}
