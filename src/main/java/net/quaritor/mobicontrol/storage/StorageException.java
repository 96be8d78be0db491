/*
 * Checked exception for storage failures, carrying a message and optionally an underlying cause.
 */
package net.quaritor.mobicontrol.storage;

/**
 * Thrown on storage error.
 */
public class StorageException extends Exception {
    public StorageException(final String msg) {
        super(msg);
    }

    public StorageException(final String message, final Throwable err) {
        super(message, err);
    }
}
