/*
 * Script command that clears the device-wide proxy by setting a POLICY_GLOBAL_PROXY policy, for
 * the injected admin component, through the Amazon policy manager with a REMOVE_PROXY metadata
 * entry.
 */
package net.quaritor.mobicontrol.amazonproxy;

import android.content.ComponentName;
import android.os.Bundle;

import com.amazon.policy.AmazonPolicyManager;
import com.amazon.policy.Policy;
import com.amazon.policy.PolicyMetadata;
import com.google.inject.Inject;

import java.util.Arrays;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptResult;

public class RemoveDeviceProxyCommand implements ScriptCommand {
    public static final String COMMAND_NAME = "removedeviceproxy";
    private final AmazonPolicyManager policyManager;
    private final ComponentName adminComponent;
    private final Logger2 logger;

    @Inject
    public RemoveDeviceProxyCommand(AmazonPolicyManager amazonPolicyManager,
                                    @Admin ComponentName adminComponent, Logger2 logger) {
        this.policyManager = amazonPolicyManager;
        this.adminComponent = adminComponent;
        this.logger = logger;
    }

    @Override
    public ScriptResult execute(String[] args) {
        // Arrays.toString turns a null array into "null", so even null arguments reach the policy
        // call; the arguments are otherwise ignored.
        logger.debug("[AmazonRemoveDeviceProxyCommand][execute] - begin - arguments: %s", Arrays.toString(args));

        applyRemoveProxyPolicy();

        logger.debug("[AmazonRemoveDeviceProxyCommand][execute] - end - OK");
        // OK_RESULT is returned whenever setPolicy returns, and anything it throws propagates out
        // of execute.
        return ScriptResult.OK_RESULT;
    }

    private void applyRemoveProxyPolicy() {
        // The REMOVE_PROXY value is an empty Bundle; unlike CONFIGURE_PROXY in
        // SetDeviceProxyCommand, no host or port is sent.
        final Bundle param = new Bundle();
        policyManager.setPolicy(adminComponent, Policy.newPolicy("POLICY_GLOBAL_PROXY")
                .addMetadata(PolicyMetadata.newMetadata()
                        .addValue("REMOVE_PROXY", param))
        );
    }
}
