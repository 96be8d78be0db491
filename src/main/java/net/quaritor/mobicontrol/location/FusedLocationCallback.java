/*
 * Turns fused location results into LocationEvents for one LocationUpdateListener, with at most
 * one event per result.
 */
package net.quaritor.mobicontrol.location;

import android.location.Location;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

import net.quaritor.mobicontrol.geo.AndroidLocationInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FusedLocationCallback extends LocationCallback {

    private static final Logger LOG = LoggerFactory.getLogger(FusedLocationCallback.class);

    private final LocationUpdateListener listener;

    FusedLocationCallback(final LocationUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onLocationResult(final LocationResult locationResult) {
        super.onLocationResult(locationResult);
        // Only the newest location of a batch is forwarded, and earlier ones in the same result
        // are dropped. A result with no location yields no event.
        final Location location = locationResult.getLastLocation();
        if (location == null) {
            LOG.debug("unexpected null location");
            return;
        }
        // Fused events always report the provider as enabled.
        listener.onLocationChanged(new LocationEvent(new AndroidLocationInfo(location), true));
    }
}
