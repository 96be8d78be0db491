package net.quaritor.comm.handlers;

import java.io.IOException;

import net.quaritor.comm.CommException;
import net.quaritor.comm.CommMsg;
import net.quaritor.comm.buffer.DataBuffer;
import net.quaritor.comm.communication.processing.OutgoingConnection;
import net.quaritor.mobicontrol.cope.CopeService;

/**
 * On a device with a managed work profile: hands a server message on to the agent of the profile,
 * which handles it.
 */
public abstract class CopeForwardingHandler extends MessageHandlerBase {

    private final CopeService copeService;

    protected CopeForwardingHandler(final OutgoingConnection connection, final CopeService copeService) {
        super(connection);
        this.copeService = copeService;
    }

    @Override
    public void handle(final CommMsg message) throws CommException {
        final DataBuffer frame = new DataBuffer();
        try {
            if (!message.serialize(frame)) {
                throw new CommException("cannot forward " + message);
            }
        } catch (IOException e) {
            throw new CommException(e);
        }
        copeService.sendData(frame.getValidBytes());
    }
}
