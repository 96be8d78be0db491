/*
 * Script command afw_provision that starts AFW provisioning. Its arguments are ignored.
 */
package net.quaritor.mobicontrol.afw.certified;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.afw.AfwProvisioner;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptException;
import net.quaritor.mobicontrol.script.ScriptResult;

public class ProvisionScriptCommand implements ScriptCommand {

    public static final String COMMAND_NAME = "afw_provision";

    private final AfwProvisioner provisioner;

    @Inject
    public ProvisionScriptCommand(AfwProvisioner provisioner) {
        this.provisioner = provisioner;
    }

    @Override
    public ScriptResult execute(String[] args) throws ScriptException {
        provisioner.startProvisioning();
        // OK means only that startProvisioning returned without throwing.
        return ScriptResult.OK_RESULT;
    }

}
