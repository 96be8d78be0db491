/*
 * Storage lifecycle hook that runs when the database is opened. It either relocates storage
 * through Persistence or runs the subclass's openStorage, then opens the DatabaseConfig.
 * Subclasses supply openStorage, and isEnabled always returns true.
 */
package net.quaritor.mobicontrol.storage;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.messagebus.AutoRegistered;
import net.quaritor.mobicontrol.storage.sqlite.DatabaseConfig;
import net.quaritor.mobicontrol.storage.db.StorageLifecycle;

@AutoRegistered
public abstract class StorageRelocationModule extends StorageLifecycle {
    private final DatabaseConfig databaseConfig;
    private final Persistence relocator;
    private final Logger2 logger;

    protected StorageRelocationModule(final DatabaseConfig databaseConfig, final Persistence relocator, final Logger2 logger) {
        super(databaseConfig);
        this.databaseConfig = databaseConfig;
        this.relocator = relocator;
        this.logger = logger;
    }

    @Override
    protected void onOpen() {
        final String className = getClass().getCanonicalName();
        logger.debug("[%s][onOpen] Start", className);

        // When relocation runs, openStorage is skipped for this open.
        if (relocator.isPersistenceRequired()) {
            logger.debug("[%s][onOpen] is Relocation Required", className);
            relocator.applyReinforcement();
        } else {
            openStorage();
        }
        // Opened on both branches, after any relocation or openStorage work has finished.
        databaseConfig.open();
    }

    @Override
    protected boolean isEnabled() {
        return true;
    }

    protected abstract void openStorage();
}
