/*
 * Turns the provisioning mode named in the admin extras bundle into a result intent carrying the
 * matching DevicePolicyManager mode constant. fromIntent extracts the string and fromMode maps it;
 * every other outcome yields null.
 */
package net.quaritor.mobicontrol.afw.certified.enrollment;

import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Parcelable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds provisioning mode result intents from the provisioning admin extras.
 */
public final class ProvisioningModeIntents {
    static final String PROVISIONING_MODE = "PROVISIONING_MODE";

    public static final String FULLY_MANAGED_DEVICE = "FULLY_MANAGED_DEVICE";
    public static final String MANAGED_PROFILE = "MANAGED_PROFILE";

    private static final Logger LOG = LoggerFactory.getLogger(ProvisioningModeIntents.class);

    private ProvisioningModeIntents() {
    }

    public static Intent fromIntent(final Intent intent) {
        // The extra is read as a plain Parcelable and checked with instanceof, so an absent extra
        // or one of another type gives null.
        final Parcelable parcelable = intent.getParcelableExtra(DevicePolicyManager.EXTRA_PROVISIONING_ADMIN_EXTRAS_BUNDLE);

        if (parcelable instanceof BaseBundle) {
            final BaseBundle extras = (BaseBundle) parcelable;
            // A missing key reads as the empty string, which fromMode treats as no mode.
            final String provisioningMode = extras.getString(PROVISIONING_MODE, "");
            return fromMode(provisioningMode);
        }

        return null;
    }

    public static Intent fromMode(final String provisioningMode) {
        // For example "MANAGED_PROFILE" gives an intent with PROVISIONING_MODE_MANAGED_PROFILE,
        // while "COPE" is logged and gives null. Matching is case-sensitive.
        if (!provisioningMode.isEmpty()) {
            if (FULLY_MANAGED_DEVICE.equals(provisioningMode)) {
                return buildIntent(DevicePolicyManager.PROVISIONING_MODE_FULLY_MANAGED_DEVICE);
            } else if (MANAGED_PROFILE.equals(provisioningMode)) {
                return buildIntent(DevicePolicyManager.PROVISIONING_MODE_MANAGED_PROFILE);
            } else {
                LOG.info("Unsupported provisioning mode specified {}", provisioningMode);
            }
        }

        return null;
    }

    private static Intent buildIntent(final int provisioningFullyManagedDevice) {
        final Intent intent = new Intent();
        intent.putExtra(DevicePolicyManager.EXTRA_PROVISIONING_MODE, provisioningFullyManagedDevice);
        return intent;
    }
}
