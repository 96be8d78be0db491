/*
 * Maps the DisableRemoveAgent setting onto a DeviceAdminUserRemovable, where the feature being on
 * means the user cannot remove the admin. Subclasses supply applyRemovableState, which
 * setFeatureState runs before it writes the inverted flag to the device. A failed read falls back
 * to false.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.restriction2;

import net.quaritor.mobicontrol.admin.DeviceAdminUserRemovable;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.settings.SettingsStore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AdminRemovableFeature extends BaseFeature {

    private static final Logger LOG = LoggerFactory.getLogger(AdminRemovableFeature.class);
    private final DeviceAdminUserRemovable removable;

    public AdminRemovableFeature(DeviceAdminUserRemovable removable, SettingsStore settings) {
        super(settings, createKey("DisableRemoveAgent"));
        this.removable = removable;
    }

    @Override
    public boolean isFeatureEnabled() {
        try {
            @SuppressWarnings("boxing") boolean state = removable.isAdminUserRemovable();
            // API is inverted
            return !state;
        } catch (Throwable e) {
            // select a sensible default in case of error
            LOG.warn("error getting state", e);
            // Any failure reports the restriction as off, including Errors, since Throwable is
            // caught.
            return false;
        }
    }

    @Override
    protected void setFeatureState(boolean state) throws FeatureException {
        // The hook runs first, so it still takes effect when the device call below fails and
        // throws.
        applyRemovableState(state);
        try {
            // API is inverted
            removable.setAdminRemovable(!state);
        } catch (Throwable e) {
            LOG.warn("error setting state", e);
            throw new FeatureException(e);
        }
    }

    protected abstract void applyRemovableState(boolean state);

}
