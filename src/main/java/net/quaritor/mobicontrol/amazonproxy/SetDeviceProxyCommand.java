/*
 * Script command that sets a device-wide proxy through the Amazon policy manager. It checks that
 * the first argument is a non-empty host and that the second parses as an integer port, then sends
 * both in a CONFIGURE_PROXY entry of a POLICY_GLOBAL_PROXY policy for the admin component. Any
 * failed check returns FAILED_RESULT without touching the policy.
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
import net.quaritor.mobicontrol.util.IntegerParser;
import net.quaritor.mobicontrol.util.StringUtils2;

public class SetDeviceProxyCommand implements ScriptCommand {
    public static final String COMMAND_NAME = "setdeviceproxy";
    private static final int MIN_ARGUMENTS = 2;
    private final AmazonPolicyManager policyManager;
    private final ComponentName adminComponent;
    private final Logger2 logger;

    @Inject
    public SetDeviceProxyCommand(AmazonPolicyManager amazonPolicyManager,
                                 @Admin ComponentName adminComponent, Logger2 logger) {
        this.policyManager = amazonPolicyManager;
        this.adminComponent = adminComponent;
        this.logger = logger;
    }

    @Override
    public ScriptResult execute(String[] args) {
        logger.debug("[AmazonSetDeviceProxyCommand][execute] - begin - arguments: %s", Arrays.toString(args));
        // Arguments after the second are ignored, and a single argument such as ["proxy.local"]
        // fails here before any parsing.
        if (args.length < MIN_ARGUMENTS) {
            logger.error("[AmazonSetDeviceProxyCommand][execute] - not enough arguments to execute command");
            return ScriptResult.FAILED_RESULT;
        }

        String host = args[0];
        // The host is checked before the port, so an empty host fails even when the port is also
        // invalid.
        if (StringUtils2.isEmpty((CharSequence) host)) {
            logger.error("[AmazonSetDeviceProxyCommand][execute] - host argument can't be empty");
            return ScriptResult.FAILED_RESULT;
        }

        String port = args[1];
        // Only the parse result is checked: no port range is enforced here, and the original
        // string, not the parsed number, is what gets sent.
        if (!IntegerParser.parse(port).isPresent()) {
            logger.error("[AmazonSetDeviceProxyCommand][execute] - port argument should be integer");
            return ScriptResult.FAILED_RESULT;
        }

        applyProxy(host, port);

        logger.debug("[AmazonSetDeviceProxyCommand][execute] - end - OK");
        return ScriptResult.OK_RESULT;
    }

    private void applyProxy(final String host, final String port) {
        final Bundle param = new Bundle();
        // Example: ["proxy.local", "8080"] yields proxy.host=proxy.local and proxy.port="8080",
        // both stored as strings in the Bundle.
        param.putString("proxy.host", host);
        param.putString("proxy.port", port);
        policyManager.setPolicy(adminComponent, Policy.newPolicy("POLICY_GLOBAL_PROXY")
                .addMetadata(PolicyMetadata.newMetadata()
                        .addValue("CONFIGURE_PROXY", param))
        );
    }
}
