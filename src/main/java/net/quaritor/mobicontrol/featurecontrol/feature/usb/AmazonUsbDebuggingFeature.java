/*
 * Maps the DisableUSBDebugging feature onto the POLICY_USB policy of AmazonPolicyManager, keyed by
 * the admin component. The feature reads as on when that policy's ENABLE_ADB_DEBUGGING attribute
 * is false, and a change sends a new policy object holding only that attribute, set to the inverse
 * of the feature state.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.usb;

import android.content.ComponentName;

import com.amazon.policy.AmazonPolicyManager;
import com.amazon.policy.Policy;
import com.amazon.policy.PolicyAttribute;
import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AmazonUsbDebuggingFeature extends BaseFeature {
    private final static Logger LOG = LoggerFactory.getLogger(AmazonUsbDebuggingFeature.class);

    private final AmazonPolicyManager policyManager;
    private final ComponentName adminComponent;

    @Inject
    public AmazonUsbDebuggingFeature(AmazonPolicyManager policyManager, @Admin ComponentName adminComponent, SettingsStore settingsStore) {
        super(settingsStore, createKey("DisableUSBDebugging"));
        this.policyManager = policyManager;
        this.adminComponent = adminComponent;
    }

    @Override
    public boolean isFeatureEnabled() {
        final Policy policy = policyManager.getPolicy(adminComponent, "POLICY_USB");

        if (policy == null) {
            LOG.debug("policy wasn't set yet");
            // No policy yet counts as off, so a device never configured through this policy reads
            // as not restricted.
            return false;
        }

        PolicyAttribute attr = policy.getAttribute("ENABLE_ADB_DEBUGGING");
        // A missing attribute also reads as off; only an explicit false value means the
        // restriction is on.
        return attr != null && !attr.getBoolean();
    }

    @Override
    protected void setFeatureState(boolean enabled) throws FeatureException {
        LOG.debug("{}", enabled);
        // For enabled true the attribute is written as false, which isFeatureEnabled then reads as
        // on.
        policyManager.setPolicy(adminComponent,
                Policy.newPolicy("POLICY_USB").addAttribute(
                        PolicyAttribute.newBoolAttribute("ENABLE_ADB_DEBUGGING", !enabled)
                )
        );
    }
}
