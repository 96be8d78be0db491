package net.quaritor.comm.handlers;

import javax.inject.Inject;

import net.quaritor.comm.CommException;
import net.quaritor.comm.CommMsg;
import net.quaritor.comm.CommPulseMsg;
import net.quaritor.comm.communication.processing.OutgoingConnection;

/**
 * Answers the server's keep-alive pulse (type 3) with a pulse, so both ends see traffic.
 */
public class PulseHandler extends MessageHandlerBase {

    @Inject
    public PulseHandler(final OutgoingConnection connection) {
        super(connection);
    }

    @Override
    public void handle(final CommMsg message) throws CommException {
        if (!message.isResponse()) {
            final CommPulseMsg reply = new CommPulseMsg();
            reply.setSessionId(message.getSessionId());
            sendResponse(reply);
        }
    }
}
