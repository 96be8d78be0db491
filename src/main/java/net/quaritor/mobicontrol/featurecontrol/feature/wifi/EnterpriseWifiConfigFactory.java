/*
 * Factory whose create wraps each WifiConfiguration in an EnterpriseWifiProfile, so comparisons
 * also cover the enterprise (EAP) fields.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.wifi;

import android.net.wifi.WifiConfiguration;

import net.quaritor.mobicontrol.wifi.WifiConfigurationFactory;
import net.quaritor.mobicontrol.wifi.WifiProfile;

public class EnterpriseWifiConfigFactory extends WifiConfigurationFactory {
    @Override
    public WifiProfile create(WifiConfiguration config) {
        return new EnterpriseWifiProfile(config);
    }
}
