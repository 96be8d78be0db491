/*
 * A single instance that maps DisableFactoryReset onto LGMDMManager's wipe-data permission for the
 * admin component. The feature is on while wiping is not allowed.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.restriction2;

import android.content.ComponentName;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.lge.mdm.LGMDMManager;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.log.DeviceEventBus;
import net.quaritor.mobicontrol.log.FeatureStateEvent;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.settings.SettingsStore;

@Singleton
public class LgFactoryResetFeature extends BaseFeature {
    private final LGMDMManager lgMdmManager;
    private final ComponentName adminComponent;

    @Inject
    public LgFactoryResetFeature(LGMDMManager lgMdmManager, @Admin ComponentName adminComponent, SettingsStore settings) {
        // The admin component comes from the @Admin binding and is passed to both LGMDMManager
        // calls.
        super(settings, createKey("DisableFactoryReset"));
        this.lgMdmManager = lgMdmManager;
        this.adminComponent = adminComponent;
    }

    @SuppressWarnings("boxing")
    @Override
    public boolean isFeatureEnabled() {
        // API is inverted
        return !lgMdmManager.getAllowWipeData(adminComponent);
    }

    @Override
    public void setFeatureState(boolean enabled) {
        // The event and the permission both receive the negated value: enabled=true posts false
        // and then denies wipe data, which isFeatureEnabled reports as true.
        DeviceEventBus.post(new FeatureStateEvent("DisableFactoryReset", !enabled));
        // API is inverted
        lgMdmManager.setAllowWipeData(adminComponent, !enabled);
    }
}
