/*
 * Serves the backup IPC calls by building a new stream object on every call, both backed by the
 * injected DatabaseBackupManager. A failure while building a stream is logged and turned into a
 * null return, which reaches a remote caller as a null binder.
 */
package net.quaritor.mobicontrol.backup;

import android.os.RemoteException;

import com.google.inject.Inject;

import java.io.FileNotFoundException;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.storage.BackupException;
import net.quaritor.mobicontrol.storage.DatabaseBackupManager;

public class BackupServiceImpl extends BackupService.BackupServiceStub {

    private final DatabaseBackupManager backupSource;
    private final Logger2 logger;

    @Inject
    public BackupServiceImpl(DatabaseBackupManager backupSource, Logger2 logger) {
        this.backupSource = backupSource;
        this.logger = logger;
    }

    @Override
    public BackupInputStream getBackupStream() throws RemoteException {

        try {
            logger.debug("Creating new BackupInputStream");
            // The FileBackupInputStream constructor can throw BackupException or
            // FileNotFoundException. Each call gets its own instance, so concurrent readers do not
            // share a stream.
            return new FileBackupInputStream(backupSource, logger);
        } catch (BackupException e) {
            logger.error("Cannot create BackupInputStream", e);
            // Returning null instead of throwing keeps the transaction successful, so the caller
            // must check for null.
            return null;
        } catch (FileNotFoundException e1) {
            logger.error("Back up file not specified", e1);
            return null;
        }
    }

    @Override
    public RestoreOutputStream getRestoreStream() throws RemoteException {
        try {
            logger.debug("Creating new RestoreInputStream");
            // The restore stream opens its target file in its constructor, so
            // FileNotFoundException is the only checked failure handled here.
            return new DatabaseRestoreOutputStream(backupSource, logger);
        } catch (FileNotFoundException e1) {
            logger.error("Cannot create RestoreOutputStream", e1);
            return null;
        }
    }
}
