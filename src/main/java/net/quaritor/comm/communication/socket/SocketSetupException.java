package net.quaritor.comm.communication.socket;

import java.io.IOException;

/**
 * The SocketSetupException class represents an exceptional case during setting up a socket.
 */
public final class SocketSetupException extends IOException {
    /**
     * Creates a new instance with the specified cause.
     *
     * @param cause cause of the exception
     */
    public SocketSetupException(Throwable cause) {
        super(cause);
    }
}
