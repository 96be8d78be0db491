/*
 * Contract for reading and changing the device system update policy; an absent Optional given to
 * setPolicy clears it, and applyPolicy builds one from a type and window.
 */
package net.quaritor.mobicontrol.systemupdate;

import android.app.admin.SystemUpdatePolicy;

import com.google.common.base.Optional;

import net.quaritor.mobicontrol.payload.AgentException;

/**
 * Controller which makes changes to device system update policy.
 */
public interface SystemUpdatePolicyController {

    Optional<SystemUpdatePolicy> getPolicy();

    void setPolicy(Optional<SystemUpdatePolicy> policy) throws AgentException;

    void applyPolicy(SystemUpdatePolicyType policyType, int startTime, int endTime) throws SystemUpdatePolicyException;
}
