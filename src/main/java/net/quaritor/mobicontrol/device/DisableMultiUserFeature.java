/*
 * Feature that blocks adding users by writing a system property through PropertyStore: enabling
 * sets it to 1 and disabling sets it to 0. The enabled state is read back from the property
 * itself, so only the exact value 1 counts as enabled, and an unset or different value reads as
 * disabled. A RemoteException from the property store is logged and rethrown as FeatureException
 * on both read and write.
 */
package net.quaritor.mobicontrol.device;

import android.os.RemoteException;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.properties.PropertyStore;
import net.quaritor.mobicontrol.settings.SettingsStore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DisableMultiUserFeature extends BaseFeature {

    private static final Logger LOG = LoggerFactory.getLogger(DisableMultiUserFeature.class);

    private static final String MULTIUSER_FEATURE_KEY = "DisableMultiUser";

    private static final String BLOCK_ADD_USER_PROPERTY = "persist.custom.block_add_user";
    private static final String ENABLED_VALUE = "1";
    private static final String DISABLED_VALUE = "0";

    private final PropertyStore propertyStore;

    @Inject
    public DisableMultiUserFeature(SettingsStore settingsStore, PropertyStore propertyStore) {
        // The key built from DisableMultiUser is passed to BaseFeature along with the settings
        // store.
        super(settingsStore, createKey(MULTIUSER_FEATURE_KEY));
        this.propertyStore = propertyStore;
    }

    @Override
    public boolean isFeatureEnabled() throws FeatureException {
        try {
            // Calling equals on the constant means a null from the store reads as disabled instead
            // of throwing.
            return (ENABLED_VALUE).equals(propertyStore.get(BLOCK_ADD_USER_PROPERTY));
        } catch (RemoteException e) {
            LOG.warn("Multiuser is not supported, {}", e.getMessage());
            throw new FeatureException(e);
        }
    }

    @Override
    protected void setFeatureState(boolean enable) throws FeatureException {
        try {
            if (enable) {
                propertyStore.set(BLOCK_ADD_USER_PROPERTY, ENABLED_VALUE);
            } else {
                propertyStore.set(BLOCK_ADD_USER_PROPERTY, DISABLED_VALUE);
            }
        } catch (RemoteException e) {
            LOG.warn("Multiuser is not supported, {}", e.getMessage());
            throw new FeatureException(e);
        }
    }
}
