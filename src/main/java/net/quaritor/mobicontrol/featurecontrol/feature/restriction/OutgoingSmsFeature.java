/*
 * Blocks or permits sending SMS through lgmdmManager, acting on behalf of the injected admin
 * component. The feature flag is the inverse of the manager's allow-sending flag. So
 * isFeatureEnabled negates the read value, and setFeatureState passes !enable to both the event
 * and the manager. The setter's outcome is not checked.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.restriction;

import android.content.ComponentName;

import com.google.inject.Inject;
import com.lge.mdm.LGMDMManager;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.log.DeviceEventBus;
import net.quaritor.mobicontrol.log.FeatureStateEvent;
import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;

public class OutgoingSmsFeature extends BaseFeature {

    private final LGMDMManager lgmdmManager;
    private final ComponentName adminComponent;

    @Inject
    public OutgoingSmsFeature(LGMDMManager lgmdmManager, @Admin ComponentName adminComponent, final SettingsStore settingsStore) {
        super(settingsStore, createKey("DisableOutgoingSms"));

        this.lgmdmManager = lgmdmManager;
        this.adminComponent  = adminComponent;
    }

    @Override
    public boolean isFeatureEnabled(){
		 return !lgmdmManager.getAllowSendingSms(this.adminComponent);
    }

    @Override
    protected void setFeatureState(boolean enable) {
        DeviceEventBus.publish(new FeatureStateEvent("DisableOutgoingSms", !enable));
        // For example, enable true calls setAllowSendingSms with false, using the same admin
        // component that the read uses.
        lgmdmManager.setAllowSendingSms(this.adminComponent, !enable);
	}
}
