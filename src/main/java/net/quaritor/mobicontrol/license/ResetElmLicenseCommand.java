package net.quaritor.mobicontrol.license;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptException;
import net.quaritor.mobicontrol.script.ScriptResult;
import net.quaritor.mobicontrol.storage.StorageException;

/**
 * A command to reset samsung elm license.
 */
public class ResetElmLicenseCommand implements ScriptCommand {
    public static final String NAME = "reset_elm_license";

    private final SamsungLicenseStateProcessor licenseStateProcessor;
    private final Logger2 logger;

    @Inject
    public ResetElmLicenseCommand(final SamsungLicenseStateProcessor licenseStateProcessor,
                                  final Logger2 logger) {
        this.licenseStateProcessor = licenseStateProcessor;
        this.logger = logger;
    }

    @Override
    public ScriptResult execute(final String[] arguments) throws ScriptException {
        try {
            logger.info("[ResetElmLicenseCommand][execute] resetting ELM license state");
            // If wipe() fails, the StorageException is rethrown as a ScriptException, so the script
            // caller sees a failure instead of OK_RESULT.
            licenseStateProcessor.wipe();
            return ScriptResult.OK_RESULT;
        } catch (StorageException e) {
            throw new ScriptException(e);
        }
    }
}
