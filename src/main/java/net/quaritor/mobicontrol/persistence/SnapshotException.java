package net.quaritor.mobicontrol.persistence;

/**
 * A snapshot could not be stored. Unchecked, so it can leave a task run on an executor.
 */
public class SnapshotException extends RuntimeException {

    public SnapshotException(final String message) {
        super(message);
    }

    public SnapshotException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
