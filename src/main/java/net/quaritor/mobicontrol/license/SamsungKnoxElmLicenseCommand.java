/*
 * Script command that takes a license key as its first argument and asks the license state
 * processor to activate it as a KNOX ELM license. With no arguments it only logs an error. It
 * returns OK in both cases, so the result does not tell a caller whether a key was given.
 */
package net.quaritor.mobicontrol.license;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptCommandMarker;
import net.quaritor.mobicontrol.script.ScriptResult;
import net.quaritor.mobicontrol.script.command.CommandArguments;

@ScriptCommandMarker
public class SamsungKnoxElmLicenseCommand implements ScriptCommand {

    public static final String NAME = "__knoxelm_license";

    private final SamsungLicenseStateProcessor licenseManager;
    private final Logger2 logger;

    @Inject
    public SamsungKnoxElmLicenseCommand(final SamsungLicenseStateProcessor licenseManager, final Logger2 logger) {
        this.licenseManager = licenseManager;
        this.logger = logger;
    }

    @Override
    public ScriptResult execute(final String[] arguments) {
        CommandArguments cmdArguments = new CommandArguments(arguments);

        if (cmdArguments.getArguments().isEmpty()) {
            logger.error("[SamsungKnoxElmLicenseCommand][execute] %s command requires at least one parameter", NAME);
        } else {
            // Only the first argument is used, and any further arguments are ignored.
            String key = cmdArguments.getArguments().get(0);

            licenseManager.activateElmLicense(key, ElmLicenseType.KNOX);
        }

        return ScriptResult.OK_RESULT;
    }
}
