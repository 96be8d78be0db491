package net.quaritor.comm.handlers;

import javax.inject.Inject;

import net.quaritor.comm.AgentMessage;
import net.quaritor.comm.CommException;
import net.quaritor.comm.CommMsg;
import net.quaritor.comm.communication.processing.OutgoingConnection;
import net.quaritor.comm.transfer.FileTransferException;
import net.quaritor.comm.transfer.FileTransferManager;

/**
 * Hands each block of a pushed file (type 25) to the file transfer manager.
 */
public class FileBlockHandler extends MessageHandlerBase {

    private final FileTransferManager transferManager;

    @Inject
    public FileBlockHandler(final OutgoingConnection connection, final FileTransferManager transferManager) {
        super(connection);
        this.transferManager = transferManager;
    }

    @Override
    public void handle(final CommMsg message) throws CommException {
        try {
            transferManager.handle((AgentMessage) message);
        } catch (FileTransferException e) {
            throw new CommException(e);
        }
    }

    @Override
    public void onDisconnect() {
        transferManager.shutdown();
    }
}
