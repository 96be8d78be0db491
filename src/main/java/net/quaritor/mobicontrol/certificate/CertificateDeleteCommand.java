package net.quaritor.mobicontrol.certificate;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptResult;

/**
 * The "certdelete" script command: certdelete ALIAS [ca]. Without "ca" the client certificate and
 * its key are removed.
 */
public class CertificateDeleteCommand implements ScriptCommand {

    static final String CA_FLAG = "ca";

    private final CertificateHandler certificateHandler;
    private final Logger2 logger;

    @Inject
    public CertificateDeleteCommand(final CertificateHandler certificateHandler, final Logger2 logger) {
        this.certificateHandler = certificateHandler;
        this.logger = logger;
    }

    @Override
    public ScriptResult execute(final String[] args) {
        if (args.length < 1) {
            logger.error("[CertificateDeleteCommand][execute] no alias given");
            return ScriptResult.FAILED_RESULT;
        }
        final boolean isCa = args.length > 1 && CA_FLAG.equalsIgnoreCase(args[1]);
        return certificateHandler.remove(args[0], isCa) ? ScriptResult.OK_RESULT : ScriptResult.FAILED_RESULT;
    }
}
