package net.quaritor.comm.handlers;

import java.io.IOException;

import javax.inject.Inject;

import net.quaritor.comm.CommDirectoryInfoMsg;
import net.quaritor.comm.CommException;
import net.quaritor.comm.CommMsg;
import net.quaritor.comm.communication.processing.OutgoingConnection;
import net.quaritor.mobicontrol.environment.FileSystem;

/**
 * Answers a directory listing request (type 31) with the tree of the directory.
 */
public class DirectoryInfoHandler extends MessageHandlerBase {

    private final FileSystem fileSystem;

    @Inject
    public DirectoryInfoHandler(final OutgoingConnection connection, final FileSystem fileSystem) {
        super(connection);
        this.fileSystem = fileSystem;
    }

    @Override
    public void handle(final CommMsg message) throws CommException {
        final CommDirectoryInfoMsg request = (CommDirectoryInfoMsg) message;
        try {
            request.setListing(fileSystem.buildTree(request.getPath(), request.isDeep()));
        } catch (IOException e) {
            throw new CommException(e);
        }
        sendResponse(request);
    }
}
