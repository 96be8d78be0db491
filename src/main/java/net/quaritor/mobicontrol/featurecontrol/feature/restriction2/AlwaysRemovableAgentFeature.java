/*
 * A remove-agent feature that always applies and always reports itself as on, whatever the device
 * says. Its hook only posts a FeatureStateEvent; the device write still happens in the inherited
 * setFeatureState.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.restriction2;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.DeviceAdminUserRemovable;
import net.quaritor.mobicontrol.log.DeviceEventBus;
import net.quaritor.mobicontrol.log.FeatureStateEvent;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.settings.SettingsStore;

public class AlwaysRemovableAgentFeature extends AdminRemovableFeature {

    @Inject
    public AlwaysRemovableAgentFeature(DeviceAdminUserRemovable removable, SettingsStore settings) {
        super(removable, settings);
    }

    @Override
    public void apply() throws FeatureException {
        // Delegates to BaseFeature's alwaysApply in place of the inherited apply.
        alwaysApply();
    }

    @Override
    protected void applyRemovableState(boolean enabled) {
        DeviceEventBus.post(new FeatureStateEvent("DisableRemoveAgent", !enabled));
    }

    @Override
    @SuppressWarnings("boxing")
    public boolean isFeatureEnabled() {
        return true;
    }
}
