package net.quaritor.mobicontrol.migration;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.log.Logger2;

/**
 * Hands a migration to the installer of this device, if it has one (only some devices bind one).
 */
@Singleton
public class MigrationHandlerImpl implements MigrationHandler {

    private final Logger2 logger;
    private MigrationInstaller installer;
    private boolean migrating;

    @Inject
    public MigrationHandlerImpl(final Logger2 logger) {
        this.logger = logger;
    }

    @Inject(optional = true)
    void setInstaller(final MigrationInstaller installer) {
        this.installer = installer;
    }

    @Override
    public boolean migrate(final String applicationName, final String packagePath) {
        synchronized (this) {
            if (installer == null) {
                logger.warn("[MigrationHandlerImpl][migrate] migration is not supported on this device");
                return false;
            }
            if (migrating) {
                logger.warn("[MigrationHandlerImpl][migrate] a migration is already running");
                return false;
            }
            migrating = true;
        }
        logger.info("[MigrationHandlerImpl][migrate] migrating to %s from %s", applicationName, packagePath);
        installer.install(applicationName, packagePath);
        return true;
    }

    @Override
    public synchronized void onMigrationFinished(final String applicationName, final boolean success) {
        migrating = false;
        logger.info("[MigrationHandlerImpl][onMigrationFinished] migration to %s %s", applicationName, success ? "done" : "failed");
    }

    @Override
    public synchronized boolean isMigrating() {
        return migrating;
    }
}
