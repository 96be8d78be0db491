package net.quaritor.comm.handlers;

import java.io.IOException;

import net.quaritor.comm.CommException;
import net.quaritor.comm.CommMsg;
import net.quaritor.comm.communication.processing.OutgoingConnection;
import net.quaritor.mobicontrol.location.ServerMessageHandler;

/**
 * Base of the server message handlers: replies and messages go out through the outgoing connection.
 */
public abstract class MessageHandlerBase implements ServerMessageHandler<CommMsg> {

    private final OutgoingConnection connection;
    private volatile boolean connected;

    protected MessageHandlerBase(final OutgoingConnection connection) {
        this.connection = connection;
    }

    /** Sends the command as the response to the message being handled. */
    @Override
    public void sendResponse(final CommMsg command) throws CommException {
        command.setResponse();
        sendMessage(command);
    }

    @Override
    public void sendMessage(final CommMsg command) throws CommException {
        try {
            if (!connection.sendMessage(command)) {
                throw new CommException("Not connected, " + command + " not sent");
            }
        } catch (IOException e) {
            throw new CommException(e);
        }
    }

    @Override
    public void onConnect() {
        connected = true;
    }

    @Override
    public void onDisconnect() {
        connected = false;
    }

    /** @return true between onConnect and onDisconnect */
    protected boolean isConnected() {
        return connected;
    }

    protected OutgoingConnection getConnection() {
        return connection;
    }
}
