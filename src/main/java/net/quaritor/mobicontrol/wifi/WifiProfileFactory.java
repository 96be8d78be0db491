package net.quaritor.mobicontrol.wifi;

import android.net.wifi.WifiConfiguration;

import com.google.inject.ImplementedBy;

/**
 * Wraps a configured network into the {@link WifiProfile} kind the device supports.
 */
@ImplementedBy(WifiConfigurationFactory.class)
public interface WifiProfileFactory {

    WifiProfile create(WifiConfiguration config);
}
