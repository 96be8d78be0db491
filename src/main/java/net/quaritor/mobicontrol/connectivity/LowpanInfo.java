package net.quaritor.mobicontrol.connectivity;

import android.net.NetworkCapabilities;

/**
 * Network info that also reports the Low-Power Wireless Personal Area Network transport.
 */
class LowpanInfo extends WifiAwareInfo {

    /**
     * Holds the same capabilities object that is passed to the base class.
     */
    private final NetworkCapabilities capabilities;

    LowpanInfo(NetworkCapabilities caps) {
        super(caps);
        capabilities = caps;
    }

    @Override
    public Boolean isLowpan() {
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_LOWPAN);
    }
}
