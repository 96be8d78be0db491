/*
 * Catches a platform ValidationFailedException raised while setting a policy, for instance for
 * conflicting freeze periods, logs its code and readable name, and rethrows it as AgentException
 * tagged with the command name. Reading and applyPolicy are inherited, and applyPolicy goes
 * through this setPolicy, so there the failure ends up as SystemUpdatePolicyException.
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
 * Exception handling wrapper for the {@link SystemUpdatePolicyDpm} which handles {@link android.app.admin.SystemUpdatePolicy.ValidationFailedException}
 */
public class ValidatedSystemUpdatePolicyDpm extends SystemUpdatePolicyDpm {
    private static final Logger LOG = LoggerFactory.getLogger(ValidatedSystemUpdatePolicyDpm.class);

    @Inject
    ValidatedSystemUpdatePolicyDpm(@Admin ComponentName adminComponent, DevicePolicyManager devicePolicyManager) {
        super(adminComponent, devicePolicyManager);
    }

    @Override
    public void setPolicy(Optional<SystemUpdatePolicy> policy) throws AgentException {
        try {
            super.setPolicy(policy);
        } catch (SystemUpdatePolicy.ValidationFailedException e) {
            int errorCode = e.getErrorCode();
            String errorName = SystemUpdatePolicyFactory.getErrorName(errorCode);
            LOG.error("Validation error. Code {} {}", errorCode, errorName);
            // The original exception is kept as the cause, so its error code stays available.
            throw new AgentException(SystemUpdatePolicyCommand.COMMAND_NAME, e);
        }
    }
}
