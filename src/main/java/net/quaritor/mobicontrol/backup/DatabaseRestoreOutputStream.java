/*
 * Receives restore data in chunks over IPC and feeds it to the database. The constructor opens a
 * buffered file stream at the manager's backup path. Repeated write calls append chunks to that
 * file. finish then closes the file, restores the database from it and deletes it, while abort
 * closes and deletes without restoring. Each instance is single-use, since the stream is opened
 * once in the constructor and closed by either finish or abort.
 */
package net.quaritor.mobicontrol.backup;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import net.quaritor.mobicontrol.util.FileUris;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.storage.BackupException;
import net.quaritor.mobicontrol.storage.DatabaseBackupManager;

public class DatabaseRestoreOutputStream extends RestoreOutputStream.RestoreOutputStreamStub {

    private final DatabaseBackupManager database;
    private final OutputStream stream;
    private final String path;
    private final Logger2 logger;

    public DatabaseRestoreOutputStream(DatabaseBackupManager database, Logger2 logger) throws FileNotFoundException {
        this.database = database;
        this.logger = logger;

        path = database.getBackupPath();
        // Opening by path truncates any existing file there. If the file cannot be opened for
        // writing, FileNotFoundException propagates to BackupServiceImpl.
        stream = new BufferedOutputStream(new FileOutputStream(path));
    }

    @Override
    public boolean write(byte[] data) {
        try {
            stream.write(data);
            return true;
        } catch (IOException e1) {
            logger.error("Cannot write database backup", e1);
            return false;
        }
    }

    @Override
    public void finish() {
        // Close stream and restore database from received backup
        try {
            // Closing flushes the buffered bytes first. Without it, the restore could read a file
            // that lacks its final chunk.
            stream.close();
            database.restore(path);
            // The file is deleted only after restore returns. If close or restore throws, the file
            // stays in place.
            deleteFile();
        } catch (IOException e1) {
            logger.error("Failed to restore database backup", e1);
            // Both failure kinds are rethrown unchecked, because finish declares no checked
            // exceptions.
            throw new IllegalStateException("Failed to restore database backup", e1);
        } catch (BackupException e) {
            logger.error("Failed to restore database backup", e);
            throw new IllegalStateException("Failed to restore database backup", e);
        }

    }

    @Override
    public void abort() {
        try {
            stream.close();
        } catch (IOException e1) {
            logger.error("Failed to close backup file stream");
        }
        // The file is deleted even when closing failed.
        deleteFile();
    }

    private void deleteFile() {
        FileUris.deleteFile(this.path);
    }
}
