/*
 * Maps the DisableWifi setting onto LG's allow-Wi-Fi flag, which has the opposite sense to the
 * feature: the feature is enabled exactly when Wi-Fi is not allowed.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.wifi;

import android.content.ComponentName;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.lge.mdm.LGMDMManager;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.log.DeviceEventBus;
import net.quaritor.mobicontrol.log.FeatureStateEvent;
import net.quaritor.mobicontrol.settings.SettingsStore;

/**
 * Guice provides one shared instance per injector.
 */
@Singleton
public class LgWifiDisableFeature extends BaseFeature {
    private final LGMDMManager lgManager;
    private final ComponentName adminComponent;

    @Inject
    public LgWifiDisableFeature(final LGMDMManager lgManager, @Admin final ComponentName adminComponent, SettingsStore settingsStorage) {
        super(settingsStorage, createKey("DisableWifi"));
        this.lgManager = lgManager;
        this.adminComponent = adminComponent;
    }

    @Override
    public boolean isFeatureEnabled() {
        // Negated because the LG flag reports allowed, while the feature reports disabled.
        return !lgManager.getAllowWifi(adminComponent);
    }

    @Override
    public void setFeatureState(final boolean enable) {
        // The event is posted with the negated flag before the LG call, so enable=true posts
        // false.
        DeviceEventBus.post(new FeatureStateEvent("DisableWifi", !enable));
        //LG API has reverse behavior from what we need. To disable feature we must allow WIFi.
        lgManager.setAllowWifi(adminComponent, !enable);
    }
}
