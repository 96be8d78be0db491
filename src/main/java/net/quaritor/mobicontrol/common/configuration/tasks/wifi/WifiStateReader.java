package net.quaritor.mobicontrol.common.configuration.tasks.wifi;

import android.content.Context;
import android.net.wifi.WifiManager;

import net.quaritor.mobicontrol.ApplicationStateAccessor;

/**
 * Reads the live state of the Wi-Fi radio.
 */
public final class WifiStateReader {

    private WifiStateReader() {
    }

    /**
     * @return one of the {@code WifiManager.WIFI_STATE_*} values; unknown when there is no Wi-Fi.
     */
    public static int getWifiState() {
        final Context context = ApplicationStateAccessor.getInjector2().getInstance(Context.class);
        final WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager == null ? WifiManager.WIFI_STATE_UNKNOWN : wifiManager.getWifiState();
    }
}
