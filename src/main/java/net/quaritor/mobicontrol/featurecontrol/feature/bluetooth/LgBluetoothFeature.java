/*
 * Maps the 'DisableBluetooth' feature onto the LG MDM manager's allow-Bluetooth value for the
 * admin component, posting a state event each time the state is set. As a Guice singleton, one
 * instance serves every injection point.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.bluetooth;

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
public class LgBluetoothFeature extends BaseFeature {

    private final LGMDMManager lgManager;
    private final ComponentName adminComponent;

    @Inject
    public LgBluetoothFeature(final LGMDMManager lgManager, final @Admin ComponentName adminComponent, SettingsStore settings) {
        super(settings, createKey("DisableBluetooth"));

        this.lgManager = lgManager;
        this.adminComponent = adminComponent;
    }

    @Override
    public boolean isFeatureEnabled() {
        // Any value other than 2 counts as enabled; 2 is what setFeatureState writes when
        // disabling, and the 0 written on enable reads back as enabled.
        return this.lgManager.getAllowBluetooth(this.adminComponent) != 2;
    }

    @Override
    public void setFeatureState(final boolean isEnabled) {
        // Posted before the manager call and carrying !isEnabled, so the event is sent even if
        // setAllowBluetooth throws.
        DeviceEventBus.post(new FeatureStateEvent("DisableBluetooth", !isEnabled));
        this.lgManager.setAllowBluetooth(this.adminComponent, isEnabled ? 0 : 2);
    }
}
