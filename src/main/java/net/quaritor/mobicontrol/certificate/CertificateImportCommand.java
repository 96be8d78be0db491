package net.quaritor.mobicontrol.certificate;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptResult;

/**
 * The "certimport" script command: certimport FILE [PASSWORD [ALIAS]]. The certificate is handed to
 * the certificate storage, which installs it in the background.
 */
public class CertificateImportCommand implements ScriptCommand {

    private final CertificateArgsParser argsParser;
    private final CertificateCommand certificateCommand;
    private final Logger2 logger;

    @Inject
    public CertificateImportCommand(final CertificateArgsParser argsParser, final CertificateCommand certificateCommand,
                                    final Logger2 logger) {
        this.argsParser = argsParser;
        this.certificateCommand = certificateCommand;
        this.logger = logger;
    }

    @Override
    public ScriptResult execute(final String[] args) {
        final CertificateEntry entry = argsParser.parse(args);
        if (!entry.hasFilePath() || entry.getType() == CertificateType.UNKNOWN) {
            logger.error("[CertificateImportCommand][execute] no certificate file of a known type given");
            return ScriptResult.FAILED_RESULT;
        }
        certificateCommand.install(entry);
        return ScriptResult.OK_RESULT;
    }
}
