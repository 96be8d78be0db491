package net.quaritor.mobicontrol.backup;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.storage.BackupException;
import net.quaritor.mobicontrol.storage.DatabaseBackupManager;
import net.quaritor.mobicontrol.util.FileUris;

/**
 * Backs the database up into the backup file and hands that file out in chunks; the file is
 * deleted when the reader closes the stream.
 */
public class FileBackupInputStream extends BackupInputStream.BackupInputStreamStub {

    private final String path;
    private final InputStream stream;
    private final Logger2 logger;

    public FileBackupInputStream(final DatabaseBackupManager database, final Logger2 logger)
            throws BackupException, FileNotFoundException {
        this.logger = logger;
        this.path = database.getBackupPath();
        database.backup(path);
        this.stream = new BufferedInputStream(new FileInputStream(path));
    }

    @Override
    public byte[] read(final int maxLength) {
        final byte[] buffer = new byte[Math.max(0, maxLength)];
        try {
            final int count = stream.read(buffer);
            return count <= 0 ? new byte[0] : Arrays.copyOf(buffer, count);
        } catch (final IOException e) {
            logger.error("Cannot read database backup: %s", e);
            throw new IllegalStateException("Cannot read database backup", e);
        }
    }

    @Override
    public void close() {
        try {
            stream.close();
        } catch (final IOException e) {
            logger.error("Failed to close backup file stream");
        }
        FileUris.deleteFile(path);
    }
}
