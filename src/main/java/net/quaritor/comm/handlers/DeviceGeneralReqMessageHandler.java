package net.quaritor.comm.handlers;

import java.io.IOException;
import java.util.Map;

import javax.inject.Inject;

import net.quaritor.comm.CommException;
import net.quaritor.comm.CommGeneralReqMsg;
import net.quaritor.comm.CommGeneralRequestType;
import net.quaritor.comm.CommMsg;
import net.quaritor.comm.buffer.DataBuffer;
import net.quaritor.comm.communication.processing.OutgoingConnection;
import net.quaritor.comm.generalrequest.GeneralRequestHandler;

/**
 * Answers a general request (type 38) through the handler bound for its type, the one for
 * {@link CommGeneralRequestType#UNKNOWN} when none is.
 */
public class DeviceGeneralReqMessageHandler extends MessageHandlerBase {

    private final Map<CommGeneralRequestType, GeneralRequestHandler> handlers;

    @Inject
    public DeviceGeneralReqMessageHandler(final OutgoingConnection connection,
                                          final Map<CommGeneralRequestType, GeneralRequestHandler> handlers) {
        super(connection);
        this.handlers = handlers;
    }

    @Override
    public void handle(final CommMsg message) throws CommException {
        final CommGeneralReqMsg request = (CommGeneralReqMsg) message;
        GeneralRequestHandler handler = handlers.get(request.getRequestType());
        if (handler == null) {
            handler = handlers.get(CommGeneralRequestType.UNKNOWN);
        }
        final DataBuffer response;
        try {
            response = handler.handle(request.getDataBuffer());
        } catch (IOException e) {
            throw new CommException(e);
        }
        sendMessage(request.createResponse(response));
    }
}
