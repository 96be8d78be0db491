/*
 * Stores the DisableFactoryReset setting through AmazonPolicyManager as a POLICY_FACTORY_RESET
 * policy with a boolean DISABLE attribute, scoped to the admin component. Reads treat a missing
 * policy or a missing attribute as not disabled. Writes post a FeatureStateEvent and then set the
 * policy.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.restriction2;

import android.content.ComponentName;

import com.amazon.policy.AmazonPolicyManager;
import com.amazon.policy.Policy;
import com.amazon.policy.PolicyAttribute;
import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.log.DeviceEventBus;
import net.quaritor.mobicontrol.log.FeatureStateEvent;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.settings.SettingsStore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AmazonFactoryResetFeature extends BaseFeature {
    private static final Logger LOG = LoggerFactory.getLogger(AmazonFactoryResetFeature.class);
    private final AmazonPolicyManager policyManager;
    private final ComponentName adminComponent;


    @Inject
    public AmazonFactoryResetFeature(AmazonPolicyManager policyManager, @Admin ComponentName adminComponent, SettingsStore settings) {
        super(settings, createKey("DisableFactoryReset"));
        this.policyManager = policyManager;
        this.adminComponent = adminComponent;
    }

    @SuppressWarnings("boxing")
    @Override
    public boolean isFeatureEnabled() {
        Policy result = policyManager.getPolicy(adminComponent, "POLICY_FACTORY_RESET");

        if (result == null) {
            LOG.debug("policy wasn't set yet");
            // Nothing has been written for this admin yet, so the restriction counts as off.
            return false;
        }

        PolicyAttribute attribute = result.getAttribute("DISABLE");
        // A policy that has no DISABLE attribute also yields false.
        return attribute != null && attribute.getBoolean();
    }

    @Override
    public void setFeatureState(boolean state) {
        LOG.debug("{}", state);

        // The event carries the inverse of state. The policy below takes state unchanged, because
        // the DISABLE attribute already means disabled. For state=true the event holds false and
        // DISABLE is written as true.
        DeviceEventBus.post(new FeatureStateEvent("DisableFactoryReset", !state));

        policyManager.setPolicy(adminComponent, Policy.newPolicy("POLICY_FACTORY_RESET")
                .addAttribute(PolicyAttribute.newBoolAttribute("DISABLE", state)));
    }

}
