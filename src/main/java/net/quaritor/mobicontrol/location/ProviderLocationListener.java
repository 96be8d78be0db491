/*
 * Turns platform LocationListener callbacks into LocationEvents for a client, tagging each fix
 * with the provider's last known enabled state.
 */
package net.quaritor.mobicontrol.location;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationProvider;
import android.os.Bundle;

import net.quaritor.mobicontrol.geo.AndroidLocationInfo;
import net.quaritor.mobicontrol.util.Preconditions2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Location listener that forwards provider updates to a client.
 *
 */
public class ProviderLocationListener implements LocationListener {
	
	private static final Logger LOG = LoggerFactory.getLogger(ProviderLocationListener.class);
	/**
	 * Set by updateState before registration, then kept current by the enable and disable
	 * callbacks, so each event reports the state at the time of the fix.
	 */
	private boolean providerEnabled;
	private LocationUpdateListener listener;

	public ProviderLocationListener(boolean providerEnabled, final LocationUpdateListener listener) {
		this.providerEnabled = providerEnabled;
		this.listener = listener;
	}

	/**
	 * requestUpdates calls this just before registration with the client and the provider's
	 * current enabled state. This is how listeners built before start learn their client.
	 */
	public void updateState(final LocationUpdateListener client, boolean isProviderEnabled) {
		this.listener = client;
		this.providerEnabled = isProviderEnabled;
	}
	
	@Override
	public void onProviderEnabled(final String provider) {
		providerEnabled = true;
	}

	@Override
	public void onProviderDisabled(final String provider) {
		providerEnabled = false;
	}

	@Override
	public void onLocationChanged(final Location location) {
        // The state check fails if no client has been set, for example when an update reaches a
        // listener created with null that was never given a client through updateState.
        Preconditions2.checkState(listener != null, "client can't be null.");
		
		final LocationEvent event = new LocationEvent(new AndroidLocationInfo(location), providerEnabled);
		LOG.debug("receive data for [{}]. Data [{}]", location.getProvider(), location);
		listener.onLocationChanged(event);
	}
	
	@Override
	public void onStatusChanged(final String provider, int status, final Bundle extras) {
        // Status text is built only when debug logging is on, and codes other than the three known
        // ones log as Unknown.
        if (LOG.isDebugEnabled()) {
            
            String statusText;
            
            switch (status) {
                case LocationProvider.OUT_OF_SERVICE:
                    statusText = "Out Of Service";
                    break;
                case LocationProvider.TEMPORARILY_UNAVAILABLE:
                    statusText = "Temporarily Unavailable";
                    break;
                case LocationProvider.AVAILABLE:
                    statusText = "Available";
                    break;
                default:
                    statusText = "Unknown";
                    break;
            }
            
            LOG.debug("Provider: {} status: {}", provider, statusText);
        }
	}
}
