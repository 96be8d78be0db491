package net.quaritor.mobicontrol.wifi;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.google.inject.Inject;

/**
 * The Wi-Fi radio, for the Wi-Fi state feature.
 */
public class WifiController {
    private final WifiManager wifiManager;

    @Inject
    public WifiController(final Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public boolean isWifiSupported() {
        return wifiManager != null;
    }

    public boolean isWifiEnabled() {
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    /**
     * @return false when there is no Wi-Fi or the platform refused the change.
     */
    public boolean setWifiEnabled(final boolean enabled) {
        return wifiManager != null && wifiManager.setWifiEnabled(enabled);
    }
}
