package net.quaritor.mobicontrol.storage.sqlite;

import net.quaritor.mobicontrol.database.Database;

/**
 * The agent's one SQLite database: opened and closed around backup and relocation, handed out to
 * the stores, and a single worker that runs database work off the caller's thread.
 */
public interface DatabaseConfig {

    void open();

    void close();

    Database getDatabase();

    String getDatabaseName();

    /**
     * Runs the task on the database worker; a failure is logged, not passed back.
     */
    void execute(DatabaseTask task);

    interface DatabaseTask {
        void run() throws Exception;
    }
}
