/*
 * Drives the DisableFactoryReset setting through a FactoryResetControl, where the feature being on
 * means factory reset is switched off. Each write posts a FeatureStateEvent first.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.restriction2;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.log.DeviceEventBus;
import net.quaritor.mobicontrol.log.FeatureStateEvent;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.settings.SettingsStore;

public class FactoryResetFeature extends BaseFeature {
    private final FactoryResetControl factoryResetControl;

    @Inject
    public FactoryResetFeature(FactoryResetControl factoryResetControl, SettingsStore settings) {
        super(settings, createKey("DisableFactoryReset"));
        this.factoryResetControl = factoryResetControl;
    }

    @SuppressWarnings("boxing")
    @Override
    public boolean isFeatureEnabled() {
        // API is inverted
        return !factoryResetControl.isEnabled();
    }

    @Override
    protected void setFeatureState(boolean state) {
        // The event and the control both get the negated state, so state=true posts false and
        // switches factory reset off. The event is sent even if the control call then fails.
        DeviceEventBus.post(new FeatureStateEvent("DisableFactoryReset", !state));
        factoryResetControl.setEnabled(!state);
    }
}
