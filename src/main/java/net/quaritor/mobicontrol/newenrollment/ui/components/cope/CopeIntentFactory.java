/*
 * Builds Android's managed-profile provisioning intent for a COPE enrollment. It names the device
 * admin component, loaded by class name at run time. It packs the affiliation id and a COPE marker
 * into the admin extras bundle, which provisioning hands to the admin.
 */
package net.quaritor.mobicontrol.newenrollment.ui.components.cope;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PersistableBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class CopeIntentFactory {

    private static final Logger logger = LoggerFactory.getLogger(CopeIntentFactory.class);

    /**
     * Both keys go into the PersistableBundle sent as admin extras.
     */
    private static final String AFFILIATION_ID_KEY = "affiliation_id";

    private static final String IS_COPE_KEY = "IS_COPE";

    /**
     * Builds the managed profile provisioning intent for COPE, or returns null below Android O
     * or when the device admin class is missing.
     */
    Intent buildCopeIntent(Context context, String affiliationId) {
        ComponentName componentName;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null;
        }
        try {
            // Because the class is loaded by name, a missing class shows up at run time as
            // ClassNotFoundException and a null result.
            componentName = new ComponentName(context, Class.forName("net.quaritor.mobicontrol.admin.DeviceAdminAdapter"));
        } catch (ClassNotFoundException e) {
            logger.error("Must have device admin", e);
            return null;
        }

        Intent intent = new Intent(DevicePolicyManager.ACTION_PROVISION_MANAGED_PROFILE);
        intent.putExtra(DevicePolicyManager.EXTRA_PROVISIONING_DEVICE_ADMIN_COMPONENT_NAME, componentName);
        // The same component is put under both extras keys.
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, componentName);
        // Asks provisioning to skip the user-consent step.
        intent.putExtra(DevicePolicyManager.EXTRA_PROVISIONING_SKIP_USER_CONSENT, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        // Provisioning accepts admin extras only as a PersistableBundle, not a plain Bundle.
        PersistableBundle bundle = new PersistableBundle();
        bundle.putString(AFFILIATION_ID_KEY, affiliationId);
        bundle.putBoolean(IS_COPE_KEY, true);
        intent.putExtra(DevicePolicyManager.EXTRA_PROVISIONING_ADMIN_EXTRAS_BUNDLE, bundle);

        return intent;
    }
}
