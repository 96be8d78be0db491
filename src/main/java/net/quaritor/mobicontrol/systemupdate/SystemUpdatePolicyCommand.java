/*
 * Script command named "SystemUpdatePolicy" whose work is done by the payload injected under
 * SystemUpdateCommandBinding, which the modules bind to the policy service.
 */
package net.quaritor.mobicontrol.systemupdate;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.payload.Payload;
import net.quaritor.mobicontrol.script.command.ScriptCommand;

/**
 * Command to apply a system update policy.
 */
public class SystemUpdatePolicyCommand extends ScriptCommand {

    public static final String COMMAND_NAME = "SystemUpdatePolicy";

    @Inject
    public SystemUpdatePolicyCommand(@SystemUpdateCommandBinding Payload payload) {
        super(payload);
    }

}
