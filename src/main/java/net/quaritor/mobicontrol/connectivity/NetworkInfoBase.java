package net.quaritor.mobicontrol.connectivity;

import android.net.LinkProperties;
import android.net.NetworkCapabilities;

/**
 * Network info read from the capabilities (and link properties, when known) of the active network;
 * answers nothing a subclass does not read.
 */
public abstract class NetworkInfoBase implements NetworkInfo2 {

    private final NetworkCapabilities capabilities;
    private final LinkProperties linkProperties;

    protected NetworkInfoBase(final NetworkCapabilities capabilities, final LinkProperties linkProperties) {
        this.capabilities = capabilities;
        this.linkProperties = linkProperties;
    }

    protected NetworkCapabilities getCapabilities() {
        return capabilities;
    }

    protected LinkProperties getLinkProperties() {
        return linkProperties;
    }

    @Override
    public Boolean isWifiAware() {
        return null;
    }

    @Override
    public Boolean isMetered() {
        return null;
    }

    @Override
    public Boolean isLowpan() {
        return null;
    }
}
