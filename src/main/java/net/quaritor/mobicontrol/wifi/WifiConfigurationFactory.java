package net.quaritor.mobicontrol.wifi;

import android.net.wifi.WifiConfiguration;

/**
 * Creates {@link WifiConfigurationProfile}s; the enterprise, proxy and full factories extend it.
 */
public class WifiConfigurationFactory implements WifiProfileFactory {

    @Override
    public WifiProfile create(final WifiConfiguration config) {
        return new WifiConfigurationProfile(config);
    }
}
