/*
 * Factory whose create returns a FullWifiProfile, the deepest type in the enterprise, proxy and
 * full profile chain.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.wifi;

import android.net.wifi.WifiConfiguration;

import net.quaritor.mobicontrol.wifi.WifiProfile;

public class FullWifiConfigurationFactory extends ProxyWifiConfigurationFactory {
    @Override
    public WifiProfile create(final WifiConfiguration config) {
        return new FullWifiProfile(config);
    }
}
