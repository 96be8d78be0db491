/*
 * Factory whose create returns a ProxyWifiProfile, which adds BSSID, IP assignment and proxy data
 * to the enterprise comparison.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.wifi;

import android.net.wifi.WifiConfiguration;

import net.quaritor.mobicontrol.wifi.WifiProfile;

public class ProxyWifiConfigurationFactory extends EnterpriseWifiConfigFactory {
    @Override
    public WifiProfile create(final WifiConfiguration config) {
        return new ProxyWifiProfile(config);
    }
}
