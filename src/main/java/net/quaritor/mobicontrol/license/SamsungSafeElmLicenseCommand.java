/*
 * Script command "__license" that starts SAFE-mode ELM activation through the state processor,
 * using the first argument as the key. Extra arguments are ignored.
 */
package net.quaritor.mobicontrol.license;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.script.command.CommandArguments;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptResult;
import net.quaritor.mobicontrol.script.ScriptCommandMarker;

@ScriptCommandMarker
public class SamsungSafeElmLicenseCommand implements ScriptCommand {
    public static final String NAME = "__license";

    private final SamsungLicenseStateProcessor licenseProcessor;
    private final Logger2 logger;

    @Inject
    public SamsungSafeElmLicenseCommand(SamsungLicenseStateProcessor licenseProcessor, Logger2 logger) {
        this.licenseProcessor = licenseProcessor;
        this.logger = logger;
    }

    @Override
    public ScriptResult execute(String[] arguments) {
        CommandArguments commandArguments = new CommandArguments(arguments);
        // With no arguments only a warning is logged; the command still returns OK, so scripts
        // cannot detect a missing key.
        if (commandArguments.getArguments().isEmpty()) {
            logger.warn("[SamsungSafeElmLicenseCommand][execute] %s command requires at least one parameter", NAME);
        } else {
            String key = commandArguments.getArguments().get(0);
            // SAFE mode means the key goes into a pending action, unless the storage is
            // offline-activated.
            this.licenseProcessor.activateElmLicense(key, ElmLicenseType.SAFE);
        }
        return ScriptResult.OK_RESULT;
    }
}
