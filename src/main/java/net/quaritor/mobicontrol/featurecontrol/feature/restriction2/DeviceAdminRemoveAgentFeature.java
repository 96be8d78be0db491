/*
 * A plain remove-agent feature that inherits its device reads and writes from
 * AdminRemovableFeature and adds only a DisableRemoveAgent FeatureStateEvent as its hook.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.restriction2;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.DeviceAdminUserRemovable;
import net.quaritor.mobicontrol.log.DeviceEventBus;
import net.quaritor.mobicontrol.log.FeatureStateEvent;
import net.quaritor.mobicontrol.settings.SettingsStore;

public class DeviceAdminRemoveAgentFeature extends AdminRemovableFeature {

    @Inject
    public DeviceAdminRemoveAgentFeature(DeviceAdminUserRemovable removable, SettingsStore settings) {
        super(removable, settings);
    }

    @Override
    protected void applyRemovableState(boolean state) {
        // Runs before the device write, with the event value inverted: state=true posts false.
        DeviceEventBus.post(new FeatureStateEvent("DisableRemoveAgent", !state));
    }

}
