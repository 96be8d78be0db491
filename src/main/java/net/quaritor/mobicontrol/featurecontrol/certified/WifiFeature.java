/*
 * Enforces the "DisableWifi" policy by switching Wi-Fi through WifiController. It overrides two
 * methods of ContentObserverDeviceFeature: one turns Wi-Fi on or off and one reports whether it is
 * on. The Wi-Fi state-changed action string and the base default state go to the base constructor.
 */
package net.quaritor.mobicontrol.featurecontrol.certified;

import android.content.Context;
import android.os.Handler;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.featurecontrol.ContentObserverDeviceFeature;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.wifi.WifiController;

/**
 * WiFi feature, which enables or disables WiFi
 */
public class WifiFeature extends ContentObserverDeviceFeature {
    private final WifiController wifiManager;

    /**
     * @param context application context
     */
    @Inject
    public WifiFeature(
            final Context context,
            final Handler handler,
            final WifiController wifiManager,
            final SettingsStore settings) {

        super(context, handler, settings, "DisableWifi", DEFAULT_FEATURE_STATE, "android.net.wifi.WIFI_STATE_CHANGED");
        this.wifiManager = wifiManager;
    }

    @Override
    protected void setEnabled(final boolean imposed) throws FeatureException {
        // The flag goes straight to setWifiEnabled, and a false return becomes a FeatureException.
        if (!wifiManager.setWifiEnabled(imposed)) {
            throw new FeatureException("Failed to apply Wi-Fi state policy");
        }
    }

    @Override
    protected boolean isCurrentlyEnabled() throws FeatureException {
        // On a device without Wi-Fi support an exception is thrown rather than false, so an
        // unsupported device is not mistaken for Wi-Fi being off.
        if (!wifiManager.isWifiSupported()) {
            throw new FeatureException("Wi-Fi is not supported");
        }
        return wifiManager.isWifiEnabled();
    }

}
