/*
 * Checked exception that wraps the cause of a failed database backup or restore.
 */
package net.quaritor.mobicontrol.storage;

public class BackupException extends Exception {
    public BackupException(Throwable cause) {
        super(cause);
    }
}
