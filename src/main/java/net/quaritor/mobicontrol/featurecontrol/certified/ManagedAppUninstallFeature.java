/*
 * Applies the "DisableManagedAppUninstallation" policy through ManagedAppUninstallManager.
 * BooleanDeviceFeature hands the desired flag to applyFeature: true blocks uninstalling managed
 * apps and false allows it again. The default passed to the base is false.
 */
package net.quaritor.mobicontrol.featurecontrol.certified;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.appcontrol.ManagerGenericException;
import net.quaritor.mobicontrol.appmanagement.ManagedAppUninstallManager;
import net.quaritor.mobicontrol.featurecontrol.BooleanDeviceFeature;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.settings.SettingsStore;

/**
 * Managed application uninstall policy.
 */
public class ManagedAppUninstallFeature extends BooleanDeviceFeature {

    private static final boolean DEFAULT_STATE = false;

    private final ManagedAppUninstallManager appManager;

    @Inject
    protected ManagedAppUninstallFeature(final SettingsStore settingsStore, final ManagedAppUninstallManager appManager) {
        super(settingsStore, createKey("DisableManagedAppUninstallation"), DEFAULT_STATE);
        this.appManager = appManager;
    }

    @Override
    protected void applyFeature(final boolean isEnabledState) throws FeatureException {
        // The manager's ManagerGenericException is wrapped in FeatureException, so callers see the
        // feature's own exception type for either direction.
        try {
            if (isEnabledState) {
                appManager.disableUninstallation();
            } else {
                appManager.enableUninstallation();
            }
        } catch (ManagerGenericException e) {
            throw new FeatureException(e);
        }
    }

}
