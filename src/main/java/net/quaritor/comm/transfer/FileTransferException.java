package net.quaritor.comm.transfer;

/**
 * A pushed file could not be received; carries the status the server is answered with.
 */
public class FileTransferException extends Exception {

    private final int status;

    public FileTransferException(final Throwable cause, final int status) {
        super(cause);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
