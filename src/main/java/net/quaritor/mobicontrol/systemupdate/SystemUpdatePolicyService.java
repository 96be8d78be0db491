/*
 * Keeps the device policy in line with stored settings, driven by message bus events. On apply it
 * asks the bound source for a policy and hands the result, present or absent, to the bound
 * controller. On agent wipe and on rollback it sets an absent policy, which clears it. The module
 * that binds the source and controller decides which ones it gets, and the reported version comes
 * from the source.
 */
package net.quaritor.mobicontrol.systemupdate;

import android.app.admin.SystemUpdatePolicy;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import net.quaritor.mobicontrol.messagebus.AutoRegistered;
import net.quaritor.mobicontrol.messagebus.EventHandler;
import net.quaritor.mobicontrol.messagebus.EventName;
import net.quaritor.mobicontrol.featurereport.PayloadType;
import net.quaritor.mobicontrol.featurereport.ReportManager;
import net.quaritor.mobicontrol.featurereport.ReportingFeature;
import net.quaritor.mobicontrol.payload.AgentException;

/**
 * Applies device system update policy provided by the policy source for the given policy controller.
 */
@AutoRegistered
public class SystemUpdatePolicyService extends ReportingFeature {

    private final SystemUpdatePolicyController policyController;
    private final SystemUpdatePolicySource policySource;

    @Inject
    public SystemUpdatePolicyService(
            ReportManager reportManager,
            SystemUpdatePolicyController policyController,
            SystemUpdatePolicySource policySource) {
        super(reportManager);
        this.policyController = policyController;
        this.policySource = policySource;
    }

    @Override
    @EventHandler(@EventName(name = "net.quaritor.mobicontrol.feature", action = "apply"))
    public void apply() throws AgentException {
        Optional<SystemUpdatePolicy> policy;
        try {
            policy = policySource.getPolicy();
        } catch (SystemUpdatePolicyException e) {
            // Source failures, such as a bad freeze date or an unknown type, are rewrapped with
            // the command name so callers see an AgentException.
            throw new AgentException(SystemUpdatePolicyCommand.COMMAND_NAME, e);
        }
        policyController.setPolicy(policy);
    }

    @Override
    @EventHandler(@EventName(name = "net.quaritor.mobicontrol.agentWipe"))
    public void wipe() throws AgentException {
        Optional<SystemUpdatePolicy> emptyPolicy = Optional.absent();
        policyController.setPolicy(emptyPolicy);
    }

    @Override
    @EventHandler(@EventName(name = "net.quaritor.mobicontrol.feature", action = "rollback"))
    public void rollback() throws AgentException {
        Optional<SystemUpdatePolicy> emptyPolicy = Optional.absent();
        policyController.setPolicy(emptyPolicy);
    }

    @Override
    protected int getVersion() {
        // Delegates to the settings, which report the number of stored entries under the policy
        // namespace.
        return policySource.getVersion();
    }

    @Override
    protected PayloadType getPayloadType() {
        return PayloadType.SYSTEM_UPDATE_POLICY;
    }
}
