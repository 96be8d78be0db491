package net.quaritor.mobicontrol.wifi;

import android.net.wifi.WifiConfiguration;

/**
 * A configured Wi-Fi network as the Wi-Fi features see it.
 */
public abstract class WifiProfile {

    public abstract WifiConfiguration getConfiguration();

    public abstract String getSsid();

    public abstract int getNetworkId();

    /**
     * @return true when another profile describes the same network with the same settings.
     */
    public abstract boolean matches(WifiProfile another);

    /**
     * @return name of the proxy settings of the network, or null when the profile does not hold them.
     */
    public abstract String getProxySettingsName();
}
