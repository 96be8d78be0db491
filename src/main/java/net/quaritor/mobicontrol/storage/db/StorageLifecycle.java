package net.quaritor.mobicontrol.storage.db;

import net.quaritor.mobicontrol.storage.sqlite.DatabaseConfig;

/**
 * Opens the agent storage: the subclass hook runs only while the lifecycle is enabled.
 */
public abstract class StorageLifecycle {
    /**
     * @param databaseConfig the database the subclass opens in {@link #onOpen()}
     */
    protected StorageLifecycle(final DatabaseConfig databaseConfig) {
    }

    public void open() {
        if (isEnabled()) {
            onOpen();
        }
    }

    protected abstract void onOpen();

    protected abstract boolean isEnabled();
}
