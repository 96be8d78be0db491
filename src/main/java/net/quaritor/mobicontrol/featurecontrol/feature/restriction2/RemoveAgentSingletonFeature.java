package net.quaritor.mobicontrol.featurecontrol.feature.restriction2;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.admin.DeviceAdminUserRemovable;
import net.quaritor.mobicontrol.log.DeviceEventBus;
import net.quaritor.mobicontrol.log.FeatureStateEvent;
import net.quaritor.mobicontrol.settings.SettingsStore;

/**
 * Same behaviour as DeviceAdminRemoveAgentFeature, but Guice shares one instance per injector.
 */
@Singleton
public class RemoveAgentSingletonFeature extends AdminRemovableFeature {

    @Inject
    public RemoveAgentSingletonFeature(DeviceAdminUserRemovable removable, SettingsStore settings) {
        super(removable, settings);
    }

    @Override
    protected void applyRemovableState(boolean state) {
        // A state of true means removal is blocked, so the event carries the inverse.
        DeviceEventBus.post(new FeatureStateEvent("DisableRemoveAgent", !state));
    }

}
