/*
 * Applies the system update policy directly through DevicePolicyManager as the admin component.
 * applyPolicy builds a policy from type and window with the factory and sends it through
 * setPolicy. setPolicy passes null for an absent Optional, which clears the policy, and logs what
 * was set.
 */
package net.quaritor.mobicontrol.systemupdate;

import android.app.admin.DevicePolicyManager;
import android.app.admin.SystemUpdatePolicy;
import android.content.ComponentName;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.payload.AgentException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Policy controller which sets and gets the {@link SystemUpdatePolicy} from the device
 */
class SystemUpdatePolicyDpm implements SystemUpdatePolicyController {
    private static final Logger LOG = LoggerFactory.getLogger(SystemUpdatePolicyDpm.class);
    private final ComponentName adminComponent;
    private final DevicePolicyManager devicePolicyManager;

    @Inject
    SystemUpdatePolicyDpm(@Admin ComponentName adminComponent, DevicePolicyManager devicePolicyManager) {
        this.adminComponent = adminComponent;
        this.devicePolicyManager = devicePolicyManager;
    }

    @Override
    public void applyPolicy(SystemUpdatePolicyType type, int startTime, int endTime) throws SystemUpdatePolicyException {
        final Optional<SystemUpdatePolicy> policy = SystemUpdatePolicyFactory.createPolicy(type, startTime, endTime);
        try {
            setPolicy(policy);
        } catch (AgentException e) {
            // setPolicy may throw AgentException, and the validating subclass does, so callers of
            // applyPolicy only ever see one exception type.
            throw new SystemUpdatePolicyException(e);
        }
    }

    @Override
    public void setPolicy(Optional<SystemUpdatePolicy> policy) throws AgentException {
        devicePolicyManager.setSystemUpdatePolicy(adminComponent, policy.orNull());
        String policyText = (policy.isPresent()) ? policy.get().toString() : "Empty";
        LOG.debug("Policy updated to {}", policyText);
    }

    @Override
    public Optional<SystemUpdatePolicy> getPolicy() {
        // The platform returns null when no policy is set, and that becomes an absent Optional.
        return Optional.fromNullable(devicePolicyManager.getSystemUpdatePolicy());
    }
}
