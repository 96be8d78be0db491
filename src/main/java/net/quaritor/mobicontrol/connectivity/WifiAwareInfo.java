/*
 * Answers capability questions from a NetworkCapabilities snapshot, reporting the Wi-Fi Aware
 * transport and the metered state.
 */
package net.quaritor.mobicontrol.connectivity;

import android.net.NetworkCapabilities;

public class WifiAwareInfo extends NetworkInfoBase {

    WifiAwareInfo(final NetworkCapabilities caps) {
        super(caps, null);
    }

    @Override
    public Boolean isWifiAware() {
        return getCapabilities().hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE);
    }

    @Override
    public Boolean isMetered() {
        // Metered means the NOT_METERED capability is absent.
        return !getCapabilities().hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED);
    }
}
