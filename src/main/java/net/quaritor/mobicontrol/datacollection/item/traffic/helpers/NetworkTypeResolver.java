/*
 * Maps the connection type reported by NetworkInfoProvider2 to a NetworkType. The TelephonyInfo
 * roaming state splits the cellular case.
 */
package net.quaritor.mobicontrol.datacollection.item.traffic.helpers;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.connectivity.NetworkInfoProvider2;
import net.quaritor.mobicontrol.hardware.TelephonyInfo;

/**
 * Detect network type.
 */
public class NetworkTypeResolver {
    private final NetworkInfoProvider2 networkMonitor;
    private final TelephonyInfo        phoneState;

    @Inject
    public NetworkTypeResolver(NetworkInfoProvider2 networkMonitor,
                               TelephonyInfo phoneState) {
        this.networkMonitor = networkMonitor;
        this.phoneState = phoneState;
    }

    public NetworkType currentNetworkType() {
        final int type = networkMonitor.getNetworkType();
        // Only 16, 32 and 0 map to fixed types. Every other value, such as 1, becomes cellular
        // roaming or cellular local according to isNetworkRoaming.
        switch (type) {
            case 16:
                return NetworkType.ETHERNET;
            case 32:
                return NetworkType.WIFI;
            case 0:
                return NetworkType.UNKNOWN;
            default:
                //If we're not connected to WiFi, then we're on cellular
                return phoneState.isNetworkRoaming() ? NetworkType.CELLULAR_ROAMING : NetworkType.CELLULAR_LOCAL;
        }
    }
}
