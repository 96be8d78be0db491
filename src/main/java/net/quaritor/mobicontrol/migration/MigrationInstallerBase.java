package net.quaritor.mobicontrol.migration;

import android.content.Context;

import java.io.File;
import java.util.concurrent.ExecutorService;

import net.quaritor.comm.MessageType;
import net.quaritor.comm.communication.CommunicationManager;
import net.quaritor.comm.connection.AckSettings;
import net.quaritor.mobicontrol.appcontrol.ApplicationControlManager;
import net.quaritor.mobicontrol.appcontrol.ApplicationControlManagerException;
import net.quaritor.mobicontrol.appcontrol.ApplicationInstallationService;
import net.quaritor.mobicontrol.appcontrol.ApplicationServiceException;
import net.quaritor.mobicontrol.appcontrol.ManagerGenericException;
import net.quaritor.mobicontrol.appcontrol.PackageManagerHelper;
import net.quaritor.mobicontrol.appcontrol.StorageType;
import net.quaritor.mobicontrol.ds.message.DsMessage;
import net.quaritor.mobicontrol.ds.message.MessageSeverity;
import net.quaritor.mobicontrol.environment.FilePermissions;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.util.UnixPermission;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Migration to another application: the package file must hold that application; it is made readable for the
 * package installer, allowed to launch and installed. Once installed, this agent stops talking to the server
 * (it disconnects and does not reconnect) and starts the new application, which takes the device over.
 */
public abstract class MigrationInstallerBase implements MigrationInstaller {

    private static final Logger LOG = LoggerFactory.getLogger(MigrationInstallerBase.class);

    private final MessageBus messageBus;
    private final ApplicationInstallationService installationService;
    private final ExecutorService executorService;
    private final PackageManagerHelper packageManagerHelper;
    private final CommunicationManager communicationManager;
    private final AckSettings ackSettings;
    private final ApplicationControlManager applicationControlManager;
    private final MigrationHandler migrationHandler;
    private final MigrationStatusReporter statusReporter;
    private final FilePermissions filePermissions;

    protected MigrationInstallerBase(final Context context,
                                     final MessageBus messageBus,
                                     final ApplicationInstallationService installationService,
                                     final ExecutorService executorService,
                                     final PackageManagerHelper packageManagerHelper,
                                     final CommunicationManager communicationManager,
                                     final AckSettings ackSettings,
                                     final ApplicationControlManager applicationControlManager,
                                     final MigrationHandler migrationHandler,
                                     final MigrationStatusReporter statusReporter,
                                     final FilePermissions filePermissions) {
        this.messageBus = messageBus;
        this.installationService = installationService;
        this.executorService = executorService;
        this.packageManagerHelper = packageManagerHelper;
        this.communicationManager = communicationManager;
        this.ackSettings = ackSettings;
        this.applicationControlManager = applicationControlManager;
        this.migrationHandler = migrationHandler;
        this.statusReporter = statusReporter;
        this.filePermissions = filePermissions;
    }

    @Override
    public void install(final String applicationName, final String packagePath) {
        executorService.execute(() -> migrationHandler.onMigrationFinished(applicationName, migrate(applicationName, packagePath)));
    }

    private boolean migrate(final String applicationName, final String packagePath) {
        if (!applicationName.equals(packageManagerHelper.getPackageArchivePackageName(packagePath))) {
            return fail("Migration package " + packagePath + " does not hold " + applicationName);
        }
        try {
            prepareMigration(applicationName);
            if (!filePermissions.applyPermission(new File(packagePath), UnixPermission.RWU_RWG_RO)) {
                LOG.warn("could not make {} readable", packagePath);
            }
            if (!installationService.installApplication(applicationName, packagePath, StorageType.INTERNAL_MEMORY)) {
                return fail("Migration application " + applicationName + " was not installed");
            }
            ackSettings.setReconnectSuppressed(true);
            communicationManager.disconnect();
            packageManagerHelper.startPackageWithName(applicationName);
            return true;
        } catch (ApplicationControlManagerException | ApplicationServiceException | ManagerGenericException e) {
            LOG.error("migration to {} failed", applicationName, e);
            return fail("Migration to " + applicationName + " failed: " + e.getMessage());
        }
    }

    /**
     * Starts a migration afresh: no status of an earlier one is kept, and the application may be launched.
     */
    void prepareMigration(final String applicationName) throws ApplicationControlManagerException {
        statusReporter.clear();
        applicationControlManager.enableApplicationLaunch(applicationName);
    }

    private boolean fail(final String message) {
        LOG.error(message);
        messageBus.sendMessage(DsMessage.make(message, MessageType.DEVICE_ERROR, MessageSeverity.WARN));
        return false;
    }
}
