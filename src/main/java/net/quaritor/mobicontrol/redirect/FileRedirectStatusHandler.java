/*
 * Forwards file-redirect messages: the message is serialized into a new DataBuffer and, when
 * serialize returns true, the bytes are passed to CopeService. An IOException is logged and
 * rethrown as a CommException; when serialize returns false, nothing is sent and no error is
 * raised.
 */
package net.quaritor.mobicontrol.redirect;

import com.google.inject.Inject;

import java.io.IOException;

import net.quaritor.comm.CommFileSettingsMsg;
import net.quaritor.comm.CommException;
import net.quaritor.comm.CommMsg;
import net.quaritor.comm.buffer.DataBuffer;
import net.quaritor.comm.communication.processing.OutgoingConnection;
import net.quaritor.comm.handlers.MessageHandlerBase;
import net.quaritor.mobicontrol.cope.CopeService;
import net.quaritor.mobicontrol.messagebus.AutoRegistered;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@AutoRegistered
public class FileRedirectStatusHandler extends MessageHandlerBase {
    private static final Logger logger = LoggerFactory.getLogger(FileRedirectStatusHandler.class);

    private final CopeService copeService;

    @Override
    public void handle(CommMsg msg) throws CommException {
        processMessage((CommFileSettingsMsg) msg);
    }

    @Inject
    FileRedirectStatusHandler(final OutgoingConnection con, final CopeService copeService) {
        super(con);

        this.copeService = copeService;
    }

    public void processMessage(final CommFileSettingsMsg header) throws CommException {
        final DataBuffer dataBuffer = new DataBuffer();

        try {
            if (header.serialize(dataBuffer)) {
                copeService.sendData(dataBuffer.getData());
            }
        } catch (IOException e) {
            logger.error("Failed to load message into buffer!", e);
            throw new CommException(e);
        }
    }
}
