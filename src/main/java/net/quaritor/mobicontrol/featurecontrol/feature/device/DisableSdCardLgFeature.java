/*
 * LG variant of the SD card restriction, working through the external memory slot permission of
 * LGMDMManager with inverted sense and posting a state event on each change. The @Singleton
 * annotation makes Guice keep one instance per injector.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.device;

import android.content.ComponentName;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.lge.mdm.LGMDMManager;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.log.DeviceEventBus;
import net.quaritor.mobicontrol.log.FeatureStateEvent;

@Singleton
public class DisableSdCardLgFeature extends BaseFeature {

    private final LGMDMManager lgMdmManager;
    private final ComponentName adminComponent;

    @Inject
    public DisableSdCardLgFeature(LGMDMManager lgMdmManager, @Admin ComponentName adminComponent, SettingsStore settingsStore) {
        super(settingsStore, createKey("DisableSDCard"));
        this.lgMdmManager = lgMdmManager;
        this.adminComponent = adminComponent;
    }

    @Override
    public boolean isFeatureEnabled() {
        return !lgMdmManager.getAllowExternalMemorySlot(adminComponent);
    }

    @Override
    public void setFeatureState(boolean enabled) {
        // With enabled true the slot is disallowed and the event carries false; isFeatureEnabled
        // then reads true.
        DeviceEventBus.post(new FeatureStateEvent("DisableSDCard", !enabled));
        lgMdmManager.setAllowExternalMemorySlot(adminComponent, !enabled);
    }
}
