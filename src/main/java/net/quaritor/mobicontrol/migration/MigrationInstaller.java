package net.quaritor.mobicontrol.migration;

/**
 * Installs the application the device migrates to.
 */
public interface MigrationInstaller {

    /**
     * Starts the installation in the background.
     *
     * @param applicationName package name of the application migrated to
     * @param packagePath     its package file on the device
     */
    void install(String applicationName, String packagePath);
}
