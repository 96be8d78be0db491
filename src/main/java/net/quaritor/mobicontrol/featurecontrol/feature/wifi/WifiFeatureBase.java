package net.quaritor.mobicontrol.featurecontrol.feature.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.google.common.collect.ImmutableSet;

import java.util.Set;

import net.quaritor.mobicontrol.appcontrol.BaseListedItemsPreference;
import net.quaritor.mobicontrol.featurecontrol.BroadcastRegistrar;
import net.quaritor.mobicontrol.featurecontrol.RollbackFeature;
import net.quaritor.mobicontrol.featurecontrol.Toaster;
import net.quaritor.mobicontrol.pipeline.ExecutionPipeline;
import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.util.PreferencesFactory;
import net.quaritor.mobicontrol.wifi.WifiProfileFactory;
import net.quaritor.mobicontrol.wifi.WifiProfileMapper;
import net.quaritor.mobicontrol.wifi.WifiStore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the Wi-Fi policy features: one setting key, a preference file named after it for what the
 * feature changed, and a receiver that hands Wi-Fi state changes to {@link #handleActiveWifi(WifiInfo)}.
 */
public abstract class WifiFeatureBase extends RollbackFeature {
    private static final Logger LOGGER = LoggerFactory.getLogger(WifiFeatureBase.class);

    private final Context context;
    private final PreferencesFactory preferencesFactory;
    private final WifiStore wifiStore;
    private final WifiProfileMapper profileMapper;
    private final WifiProfileFactory profileFactory;
    private final SettingsStore settingsStorage;
    private final String settingName;
    private final Toaster toaster;
    private final ExecutionPipeline executionPipeline;
    private final WifiManager wifiManager;
    private final BroadcastRegistrar registrar;

    protected WifiFeatureBase(final Context context,
                              final PreferencesFactory preferencesFactory,
                              final WifiStore wifiStore,
                              final WifiProfileMapper profileMapper,
                              final WifiProfileFactory profileFactory,
                              final SettingsStore settingsStorage,
                              final String settingName,
                              final Toaster toaster,
                              final ExecutionPipeline executionPipeline) {
        this.context = context;
        this.preferencesFactory = preferencesFactory;
        this.wifiStore = wifiStore;
        this.profileMapper = profileMapper;
        this.profileFactory = profileFactory;
        this.settingsStorage = settingsStorage;
        this.settingName = settingName;
        this.toaster = toaster;
        this.executionPipeline = executionPipeline;
        this.wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        this.registrar = new BroadcastRegistrar(context);
    }

    protected WifiManager getWifiManager() {
        return wifiManager;
    }

    protected Context getContext() {
        return context;
    }

    protected SettingsStore getSettingsStorage() {
        return settingsStorage;
    }

    protected Toaster getToaster() {
        return toaster;
    }

    @Override
    public Set<String> getKeys() {
        return ImmutableSet.of(settingName);
    }

    /**
     * Text shown when the feature blocks something.
     */
    public abstract String getToastMessage();

    protected String getPreferenceName() {
        return settingName;
    }

    protected BaseListedItemsPreference getPreferences(final String name) {
        return new BaseListedItemsPreference(preferencesFactory, name) { };
    }

    protected void registerWifiReceiver(final String[] actions) {
        registrar.register(new BroadcastReceiver() {
            @Override
            public void onReceive(final Context receiverContext, final Intent intent) {
                if (wifiManager != null) {
                    handleActiveWifi(wifiManager.getConnectionInfo());
                }
            }
        }, actions);
    }

    protected void unregisterWifiReceiver() {
        registrar.unregister();
    }

    /**
     * Called on each Wi-Fi state change while the receiver is registered.
     */
    protected abstract void handleActiveWifi(WifiInfo currentWifi);

    /**
     * Called when a Wi-Fi profile is added ("WIFI_ADD"), updated ("WIFI_UPDATE") or removed.
     */
    protected void handleWifiChange(final String bundleKey, final String ssid, final int networkId) {
        LOGGER.debug("Wi-Fi change {} (SSID={}, network id={})", bundleKey, ssid, networkId);
    }
}
