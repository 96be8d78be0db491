/*
 * Migration installer that clears any certificate stored under the "EnrollDO" type before running
 * the base class's migration preparation. The same type is what CertInstallScriptCommand installs
 * into, so a certificate from an earlier run is gone when a new migration begins. All other
 * dependencies go unchanged to MigrationInstallerBase.
 */
package net.quaritor.mobicontrol.migration;

import android.content.Context;

import com.google.inject.Inject;

import java.util.concurrent.ExecutorService;

import net.quaritor.comm.communication.CommunicationManager;
import net.quaritor.comm.connection.AckSettings;
import net.quaritor.mobicontrol.certificate.CredentialStorage;
import net.quaritor.mobicontrol.appcontrol.ApplicationInstallationService;
import net.quaritor.mobicontrol.appcontrol.ApplicationControlManager;
import net.quaritor.mobicontrol.appcontrol.ApplicationControlManagerException;
import net.quaritor.mobicontrol.appcontrol.PackageManagerHelper;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.environment.FilePermissions;

public class EnrollmentMigrationInstaller extends MigrationInstallerBase {

    private final CredentialStorage certificateStore;

    @Inject
    public EnrollmentMigrationInstaller(
            final Context context,
            final MessageBus messageBus,
            final ApplicationInstallationService applicationInstallationService,
            final ExecutorService executorService,
            final PackageManagerHelper packageManagerHelper,
            final CommunicationManager communicationManager,
            final AckSettings ackSettings,
            final ApplicationControlManager applicationLockManager,
            final MigrationHandler migrationHandler,
            final MigrationStatusReporter statusReporter,
            final FilePermissions filePermissions,
            final CredentialStorage certificateStore) {

        super(context,
                messageBus,
                applicationInstallationService,
                executorService,
                packageManagerHelper,
                communicationManager,
                ackSettings,
                applicationLockManager,
                migrationHandler,
                statusReporter,
                filePermissions);

        // Kept only for the removal done in prepareMigration.
        this.certificateStore = certificateStore;
    }

    @Override
    void prepareMigration(String applicationName) throws ApplicationControlManagerException {
        // Removal runs before the base preparation; if it throws, the base preparation does not
        // run.
        certificateStore.removeCertificate("EnrollDO", false);
        super.prepareMigration(applicationName);
    }
}
