package net.quaritor.mobicontrol.util;

import java.io.File;

/**
 * Where the agent keeps its data and databases.
 */
public interface ConfigurationSettings {

    /**
     * The app's data directory.
     */
    String getDataPath();

    /**
     * The file of the named database.
     */
    File getDatabaseFile(String databaseName);

    /**
     * Path of the agent's settings database.
     */
    String getDatabaseFilePath();

    /**
     * The settings database file; its parent is the database directory.
     */
    File getPersistentPath();
}
