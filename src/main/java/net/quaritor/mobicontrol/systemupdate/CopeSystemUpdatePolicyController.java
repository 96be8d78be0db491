/*
 * Reads and writes the device system update policy through the device-owner policy service wrapper
 * instead of calling DevicePolicyManager directly. applyPolicy builds a policy with the factory
 * and passes it to setPolicy. setPolicy hands the wrapper null when the Optional is absent and
 * logs the result. getPolicy returns whatever the wrapper reports.
 */
package net.quaritor.mobicontrol.systemupdate;

import android.app.admin.SystemUpdatePolicy;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import net.quaritor.mobicontrol.afw.cope.deviceownerdpm.DevicePolicyServiceWrapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Policy controller for devices in COPE scenario which sets and gets the {@link SystemUpdatePolicy} from the device.
 */
public class CopeSystemUpdatePolicyController implements SystemUpdatePolicyController {
    private static final Logger LOG = LoggerFactory.getLogger(CopeSystemUpdatePolicyController.class);
    private final DevicePolicyServiceWrapper wrapper;
    
    @Inject
    CopeSystemUpdatePolicyController(DevicePolicyServiceWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void applyPolicy(SystemUpdatePolicyType type, int startTime, int endTime) throws SystemUpdatePolicyException {
        Optional<SystemUpdatePolicy> policy = SystemUpdatePolicyFactory.createPolicy(type, startTime, endTime);
        // This setPolicy declares no AgentException, so nothing needs rewrapping here, unlike the
        // DevicePolicyManager controller.
        setPolicy(policy);
    }

    @Override
    public void setPolicy(Optional<SystemUpdatePolicy> policy) {
        wrapper.setSystemUpdatePolicy(policy.orNull());
        String policyText = policy.isPresent() ? policy.get().toString() : "Empty";
        LOG.debug("Policy updated to {}", policyText);
    }

    @Override
    public Optional<SystemUpdatePolicy> getPolicy() {
        return wrapper.getSystemUpdatePolicy();
    }
}
