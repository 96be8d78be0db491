/*
 * Carries a settings snapshot and a list of file redirect requests in a message of type 140.
 * writeBody emits the settings text, then an int count, then each request through its own writeTo.
 * readBody reads the same three parts back in that order, building each request with readFile.
 */
package net.quaritor.comm;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.quaritor.comm.buffer.DataBuffer;
import net.quaritor.mobicontrol.redirect.FileRedirectRequest;
import net.quaritor.mobicontrol.util.SnapshotWriter;

/**
 * File settings message.
 *
 */
public class CommFileSettingsMsg extends CommMsg {
    private SnapshotWriter settings;
    private final List<FileRedirectRequest> files = new ArrayList<>();

    public CommFileSettingsMsg() {
        super(CommMsg.MSG_TYPE_FILE_SETTINGS);
    }

    @Override
    public String toString() {
        final StringBuilder result = new StringBuilder(CommFileSettingsMsg.class.getName() + "{");

        result.append("settings='").append(settings).append("', fileName='");
        for (final FileRedirectRequest file : files) {
            result.append(file).append(", ");
        }
        result.append("'}");

        return result.toString();
    }

    @Override
    protected boolean writeBody(final DataBuffer buffer) throws IOException {
        // settings starts null and is assigned only in readBody, so writeBody needs an earlier
        // readBody on this instance to have something to serialize.
        buffer.writeString(settings.serialize());

        buffer.writeInt(files.size());        // length
        for (final FileRedirectRequest file : files) {
            file.writeTo(buffer);
        }

        return true;
    }

    @Override
    public boolean readBody(final DataBuffer buffer) throws IOException {
        this.settings = new SnapshotWriter(buffer.readString());

        int length = buffer.readInt();                // length

        // files is not cleared first, so a second read into the same instance appends to the list,
        // and a count of zero or less adds nothing.
        for (int i = 0; i < length; i++) {
            this.files.add(readFile(buffer));
        }

        return true;
    }

    public SnapshotWriter getSettings() {
        return settings;
    }

    public List<FileRedirectRequest> getFiles() {
        return files;
    }

    private static FileRedirectRequest readFile(DataBuffer buffer) throws IOException {
        FileRedirectRequest file = new FileRedirectRequest();
        file.readFrom(buffer);
        return file;
    }
}
