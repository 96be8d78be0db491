/*
 * Watches the secure ALLOW_MOCK_LOCATION setting through SettingsObserverFeature under the
 * DisableMockLocations key, with a MockLocationControl doing the actual reads and writes. The base
 * class drives the readMockLocations and applyMockLocations hooks, and both log a FeatureException
 * without rethrowing it. Starting the feature also schedules a toast whose text comes from a
 * string resource.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.restriction2;

import android.content.Context;
import android.provider.Settings;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.core.R;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.featurecontrol.MockLocationControl;
import net.quaritor.mobicontrol.featurecontrol.Toaster;
import net.quaritor.mobicontrol.featurecontrol.SettingsObserverFeature;
import net.quaritor.mobicontrol.settings.SettingsStore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MockLocationsToggleFeature extends SettingsObserverFeature {

    private static final Logger LOG = LoggerFactory.getLogger(MockLocationsToggleFeature.class);

    private static final int toastDelayMs = 4 * 1000;

    private final MockLocationControl mockLocationControl;

    @Inject
    public MockLocationsToggleFeature(final Context context,
                                      final SettingsStore settingsStore,
                                      final Toaster toaster,
                                      final MockLocationControl mockLocationControl) {
        super(context, settingsStore, "DisableMockLocations", toaster, true);
        this.mockLocationControl = mockLocationControl;

        // Changes to this secure setting URI are what the base class observes for this feature.
        observeUri(android.provider.Settings.Secure.getUriFor(Settings.Secure.ALLOW_MOCK_LOCATION));
    }

    @Override
    protected void applyMockLocations(Context context, boolean state) {
        try {
            // The state is passed through without inversion. A failure is only logged, so the
            // caller never sees it.
            mockLocationControl.setMockLocationsEnabled(state);
            LOG.info("- enabled={}", state);
        } catch (FeatureException e) {
            LOG.error("- err, e=", e);
        }
    }

    @Override
    protected boolean readMockLocations(Context context) {
        boolean result = false;

        try {
            result = mockLocationControl.isMockLocationsEnabled();
        } catch (FeatureException e) {
            LOG.error("- err, e=", e);
        }
        // Falls back to false when the control throws, so a failed read looks the same as mock
        // locations being off.
        return result;
    }

    @Override
    public String getToastMessage() {
        return getContext().getString(R.string.str_toast_disable_mock_locations);
    }

    @Override
    protected void onStart() {
        LOG.debug("- begin");

        super.onStart();
        // Runs after the base start logic and schedules the toast 4 * 1000 = 4000 ms later.
        super.scheduleToast(toastDelayMs);
    }
}
