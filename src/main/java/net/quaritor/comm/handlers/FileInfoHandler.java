package net.quaritor.comm.handlers;

import javax.inject.Inject;

import net.quaritor.comm.CommException;
import net.quaritor.comm.CommFileInfoMsg;
import net.quaritor.comm.CommMsg;
import net.quaritor.comm.FileNode;
import net.quaritor.comm.communication.processing.OutgoingConnection;
import net.quaritor.mobicontrol.settings.SettingsStore;

/**
 * Answers a file information request (type 30) with the size and time of the file.
 */
public class FileInfoHandler extends MessageHandlerBase {

    private final SettingsStore settings;

    @Inject
    public FileInfoHandler(final OutgoingConnection connection, final SettingsStore settings) {
        super(connection);
        this.settings = settings;
    }

    @Override
    public void handle(final CommMsg message) throws CommException {
        final CommFileInfoMsg request = (CommFileInfoMsg) message;
        request.setFile(FileNode.fromPath(request.getPath(), settings));
        sendResponse(request);
    }
}
