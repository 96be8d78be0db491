/*
 * Accepts only the exact GPS provider name; null and every other name are rejected.
 */
package net.quaritor.mobicontrol.location;

import android.location.LocationManager;

public class GpsProviderFilter implements StringFilter {
	@Override
	public boolean accepts(String value) {
		return LocationManager.GPS_PROVIDER.equals(value);
	}
}
