/*
 * Adapts a MockLocationControl to the DisableMockLocations setting by negating both ways, so the
 * feature is on exactly when mock locations are off. Any FeatureException from the control reaches
 * the caller.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.restriction2;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.featurecontrol.MockLocationControl;
import net.quaritor.mobicontrol.settings.SettingsStore;

public class MockLocationsFeature extends BaseFeature {
    private final MockLocationControl mockLocationControl;

    @Inject
    public MockLocationsFeature(MockLocationControl mockLocationControl, SettingsStore settings) {
        super(settings, createKey("DisableMockLocations"));
        this.mockLocationControl = mockLocationControl;
    }

    @SuppressWarnings("boxing")
    @Override
    public boolean isFeatureEnabled() throws FeatureException {
        return ! mockLocationControl.isMockLocationsEnabled(); // Inverted: DisableMockLocations=0 means mock locations are enabled
    }

    @Override
    public void setFeatureState(boolean state) throws FeatureException {
        // For example, state=true calls setMockLocationsEnabled(false), and isFeatureEnabled
        // reports true whenever the control reads false.
        mockLocationControl.setMockLocationsEnabled(!state); // Inverted: DisableMockLocations=0 means mock locations are enabled
    }
}
