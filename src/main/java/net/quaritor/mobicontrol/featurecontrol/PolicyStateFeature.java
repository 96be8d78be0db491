/*
 * Feature checker whose apply always goes through alwaysApply. Its state is written to the device
 * owner service as the policy state value "1" for true or "0" for false, under the inherited
 * setting key's name and sub key.
 */
package net.quaritor.mobicontrol.featurecontrol;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.afw.cope.DeviceOwnerAgentService;
import net.quaritor.mobicontrol.settings.SettingsStore;

/**
 * Feature for policy state availability setting.
 */
public class PolicyStateFeature extends FeatureChecker {
    private final DeviceOwnerAgentService deviceOwner;

    @Inject
    public PolicyStateFeature(SettingsStore store, DeviceOwnerAgentService deviceOwner) {
        super(store);
        this.deviceOwner = deviceOwner;
    }

    @Override
    public void apply() throws FeatureException {
       alwaysApply();
    }

    @Override
    protected void setFeatureState(boolean state) throws FeatureException {
        deviceOwner.setPolicyStateValue(SETTING_KEY.getName(), SETTING_KEY.getSubKey(), state ? "1" : "0");
    }
}
