package net.quaritor.mobicontrol.migration;

/**
 * Runs one migration at a time to another application.
 */
public interface MigrationHandler {

    /**
     * @return false when a migration is already running or this device cannot migrate
     */
    boolean migrate(String applicationName, String packagePath);

    /**
     * Called by the installer when the migration ended.
     */
    void onMigrationFinished(String applicationName, boolean success);

    boolean isMigrating();
}
