/*
 * Controls whether SEND intents fired in the parent profile can be handled in the managed profile,
 * stored as the boolean "AllowCrossProfileSharing" with a default of false. Each apply first
 * clears this admin's cross-profile intent filters. When sharing is allowed, it then adds back one
 * filter for ACTION_SEND with any MIME type.
 */
package net.quaritor.mobicontrol.featurecontrol.certified;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.featurecontrol.BooleanDeviceFeature;
import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingsStore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CrossProfileSharingFeature extends BooleanDeviceFeature {
    private static final Logger LOG = LoggerFactory.getLogger(CrossProfileSharingFeature.class);

    private static final Key2 KEY = createKey("AllowCrossProfileSharing");
    private static final boolean DEFAULT_STATE = false;

    private static final String MIME_TYPE_ANY = "*/*";

    private final DevicePolicyManager devicePolicyManager;
    private final ComponentName adminName;

    @Inject
    public CrossProfileSharingFeature(
            @Admin ComponentName adminName,
            DevicePolicyManager devicePolicyManager,
            SettingsStore settingsStore
    ) {
        super(settingsStore, KEY, DEFAULT_STATE);

        this.adminName = adminName;
        this.devicePolicyManager = devicePolicyManager;
    }

    @Override
    protected void applyFeature(boolean isEnabled) throws FeatureException {
        // Clearing removes every cross-profile filter this admin has set, not only the one added
        // below. Disabling therefore leaves none, and repeated enabling never stacks duplicates.
        devicePolicyManager.clearCrossProfileIntentFilters(adminName);
        if (isEnabled) {
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SEND);
            try {
                // addDataType declares a checked exception even for the fixed wildcard. If it is
                // raised, the clear above has already run, so sharing ends up off before the
                // FeatureException is thrown.
                intentFilter.addDataType(MIME_TYPE_ANY);
            } catch (IntentFilter.MalformedMimeTypeException e) {
                LOG.error("Malformed mime type exception", e);
                throw new FeatureException("Failed to create mime type for intent filter.", e);
            }

            // FLAG_PARENT_CAN_ACCESS_MANAGED lets matching intents started in the parent profile
            // be handled by activities in the managed profile.
            devicePolicyManager.addCrossProfileIntentFilter(adminName,
                    intentFilter, DevicePolicyManager.FLAG_PARENT_CAN_ACCESS_MANAGED);
        }
    }
}
