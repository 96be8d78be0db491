/*
 * Script command __knoxlicense that cancels or starts a Knox license activation. The first
 * argument selects the action. "cancel" deletes the pending activation actions, and "activate"
 * passes the second and third arguments to the processor as license id and key. Any other first
 * argument does nothing, and every path returns OK.
 */
package net.quaritor.mobicontrol.license;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptCommandMarker;
import net.quaritor.mobicontrol.script.ScriptResult;
import net.quaritor.mobicontrol.script.command.CommandArguments;

@ScriptCommandMarker
public class KnoxLicenseCommand implements ScriptCommand{

    private static final String ACTIVATE_PARAM = "activate";
    private static final String CANCEL_PARAM = "cancel";

    public static final String NAME = "__knoxlicense";

    private final KnoxLicenseProcessor licenseProcessor;
    private final Logger2 logger;

    @Inject
    public KnoxLicenseCommand(KnoxLicenseProcessor licenseProcessor, Logger2 logger) {
        this.licenseProcessor = licenseProcessor;
        this.logger = logger;
    }

    @Override
    public ScriptResult execute(String[] params) {
        CommandArguments args = new CommandArguments(params);

        // Missing parameters only log a warning; the script still receives OK.
        if (args.getArguments().isEmpty()) {
            logger.warn("[%s][execute] %s command requires at least one parameter",
                    getClass().getSimpleName(), NAME);
            return ScriptResult.OK_RESULT;
        }

        // The comparison is case-sensitive, so "Cancel" matches neither branch and is silently
        // ignored.
        if (CANCEL_PARAM.equals(args.getArgument(0))) {
            licenseProcessor.deletePendingActions();
        } else if(ACTIVATE_PARAM.equals(args.getArgument(0))){
            // For example, "__knoxlicense activate ID KEY" yields license id "ID" and key "KEY".
            String licenseId = args.getArgument(1);
            String licenseKey = args.getArgument(2);
            licenseProcessor.activateLicence(licenseId, licenseKey);
        }

        return ScriptResult.OK_RESULT;
    }
}
