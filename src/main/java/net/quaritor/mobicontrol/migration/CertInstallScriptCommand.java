/*
 * Script command that parses its arguments into a certificate entry, waits two seconds, installs
 * the certificate into credential storage under the "EnrollDO" type, and then passes the
 * certificate content to CertificateHelper. Argument checks, an UNKNOWN type, a rejected install
 * and I/O errors all become CertificateInstallException. That exception is logged, reported as a
 * failure on the migration log channel and returned as a failed script result. Success is reported
 * on the same channel and the reporter is cleared before the helper step runs.
 */
package net.quaritor.mobicontrol.migration;

import com.google.inject.Inject;

import java.io.IOException;

import net.quaritor.CertificateHelper;
import net.quaritor.comm.NotificationChannel2;
import net.quaritor.mobicontrol.certificate.CertificateArgsParser;
import net.quaritor.mobicontrol.certificate.CertificateEntry;
import net.quaritor.mobicontrol.certificate.CertificateType;
import net.quaritor.mobicontrol.certificate.CredentialStorage;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Script command that installs a certificate.
 */
public class CertInstallScriptCommand implements ScriptCommand {

    /**
     * Name under which MigrationModule registers this command with the script command binder.
     */
    public static final String COMMAND_NAME = "migrationcertinstall";

    private static final Logger LOG = LoggerFactory.getLogger(CertInstallScriptCommand.class);

    /**
     * Storage type passed to credential storage; EnrollmentMigrationInstaller removes certificates
     * of this same type before a migration starts.
     */
    private static final String ENROLL_DO_TYPE = "EnrollDO";

    private static final int RETRY_LIMIT = 2;
    /**
     * Fixed pause, in milliseconds, taken before each install attempt.
     */
    private static final long INSTALL_DELAY_MS = 2000;

    private final CertificateArgsParser certificateArgsParser;

    private final MigrationStatusReporter statusReporter;

    private final CredentialStorage certificateStore;

    @Inject
    public CertInstallScriptCommand(final CertificateArgsParser certificateArgsParser,
            final MigrationStatusReporter statusReporter,
            final CredentialStorage certificateStore) {
        this.certificateArgsParser = certificateArgsParser;
        this.statusReporter = statusReporter;
        this.certificateStore = certificateStore;
    }

    @Override
    public ScriptResult execute(final String[] args) {

        try {
            // Fewer than two arguments fail before the parser is ever called.
            if (args.length < 2) {
                throw new CertificateInstallException("Certificate installation failed, Invalid arguments length");
            }

            final CertificateEntry certificateEntry = certificateArgsParser.parse(args);
            if (!certificateEntry.hasFilePath()) {
                throw new CertificateInstallException("Certificate filename or path are not set");
            }

            // Order matters: pause, install into storage (which reports success), then the helper
            // install; if the storage step throws, the helper step is skipped.
            pauseBeforeInstall();
            installCertificate(certificateEntry);
            processCertificate(certificateEntry);

        } catch (final CertificateInstallException exception) {
            // Only CertificateInstallException is caught here; runtime exceptions from the parser,
            // storage or helper propagate to the caller without a failure report.
            LOG.error("Certificate installation failed ", exception);
            reportFailure();
            return ScriptResult.FAILED_RESULT;
        }

        return ScriptResult.OK_RESULT;
    }

    private void installCertificate(final CertificateEntry certificateEntry) throws CertificateInstallException {
        try {
            final CertificateType certificateType = certificateEntry.getType();
            // The type is read before prepare(); prepare() may throw IOException, which is wrapped
            // below.
            certificateEntry.prepare();

            if (certificateType == CertificateType.UNKNOWN) {
                throw new CertificateInstallException("Invalid certificate type");
            }

            final boolean result = certificateStore.installCertificate(ENROLL_DO_TYPE,
                    certificateEntry.getContent(),
                    certificateEntry.getType(),
                    certificateEntry.getPassword());
            if (!result) {
                throw new CertificateInstallException("Failed installing certificate");
            }

            // On success the reporter gets a fixed status pair on the migration log channel and is
            // then cleared.
            statusReporter.report(-1,
                    4,
                    NotificationChannel2.AE_MIGRATION_LOG);
            statusReporter.clear();
        } catch (final IOException exception) {
            throw new CertificateInstallException("Failed installing certificate", exception);
        }
    }

    private static void processCertificate(final CertificateEntry certificateEntry) {
        CertificateHelper.install(certificateEntry.getContent());
    }

    private void reportFailure() {
        // Failure uses a different fixed status pair on the same channel.
        statusReporter.report(12,
                8, NotificationChannel2.AE_MIGRATION_LOG);
    }

    private static void pauseBeforeInstall() {
        // An interrupted sleep is only logged, and the install goes ahead anyway.
        try {
            Thread.sleep(INSTALL_DELAY_MS);
        } catch (final InterruptedException exception) {
            LOG.warn("Failed to wait before cert installation");
        }
    }
}
