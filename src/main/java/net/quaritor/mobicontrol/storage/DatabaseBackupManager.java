/*
 * Copies the live database file to a given backup path, or copies a backup file back over the live
 * one. Both operations are synchronized on the manager and close the database before copying. Each
 * reopens it in a finally block, so the database is reopened whether the copy succeeds or throws.
 * Restore first sends a disconnect message on the message bus. IO and messaging failures reach the
 * caller wrapped in BackupException.
 */
package net.quaritor.mobicontrol.storage;

import java.io.IOException;

import javax.inject.Inject;

import net.quaritor.mobicontrol.environment.FileManager;
import net.quaritor.mobicontrol.messagebus.MessageException;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.service.ServiceMessageType;
import net.quaritor.mobicontrol.storage.sqlite.DatabaseConfig;
import net.quaritor.mobicontrol.util.ConfigurationSettings;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DatabaseBackupManager {
    private static final Logger log = LoggerFactory.getLogger(DatabaseBackupManager.class);

    private final ConfigurationSettings pathProvider;
    private final DatabaseConfig databaseConfig;
    private final MessageBus messageBus;
    private final FileManager fileCopier;

    @Inject
    public DatabaseBackupManager(final ConfigurationSettings pathProvider, final DatabaseConfig databaseConfig,
                                 final MessageBus messageBus, final FileManager fileManager) {
        this.pathProvider = pathProvider;
        this.databaseConfig = databaseConfig;
        this.messageBus = messageBus;
        this.fileCopier = fileManager;
    }

    /**
     * Derived from the configured database name, e.g. a database named agent.db gives
     * agent.db.bak.
     */
    public String getBackupPath() {
        return databaseConfig.getDatabaseName() + ".bak";
    }

    /**
     * Backups mobicontrol databse.
     */
    public synchronized void backup(final String db) throws BackupException {
        try {
            copyToBackup(db);
        } catch (IOException e) {
            throw new BackupException(e);
        } finally {
            // Runs on both success and failure, so the database closed in copyToBackup is reopened
            // before any exception propagates.
            databaseConfig.open();
        }
    }

    private void copyToBackup(final String backupDb) throws IOException {
        // The live database path comes from the configured database name; the argument is only the
        // copy destination.
        final String dbPath = pathProvider.getDatabaseFile(databaseConfig.getDatabaseName()).getAbsolutePath();
        // The database is closed before the raw file copy and reopened by backup's finally block.
        databaseConfig.close();
        log.debug("Backing up database from {} to {}", dbPath, backupDb);
        fileCopier.copyFile(dbPath, backupDb);
    }

    /**
     * Restore existing mobicontrol database.
     *
     * @param db path to the backup database
     */
    public synchronized void restore(final String db) throws BackupException {
        try {
            copyFromBackup(db);
        } catch (MessageException e) {
            throw new BackupException(e);
        } catch (IOException e) {
            throw new BackupException(e);
        } finally {
            databaseConfig.open();
        }
    }

    private void copyFromBackup(final String backupDb) throws MessageException, IOException {
        final String openedDbPath = pathProvider.getDatabaseFile(databaseConfig.getDatabaseName()).getAbsolutePath();

        // A MessageException here aborts the restore before any file is touched, and restore still
        // reopens the database.
        messageBus.sendMessage(ServiceMessageType.DISCONNECT.asMessage());

        // Opening and then closing leaves the database closed whatever its prior state, so the
        // copy below runs against a closed database.
        databaseConfig.open();
        databaseConfig.close();

        log.debug("Restoring database from {} to {}", backupDb, openedDbPath);
        // Overwrites the live database file with the backup; restore's finally block then reopens
        // the database on the restored contents.
        fileCopier.copyFile(backupDb, openedDbPath);
    }
}
