package net.quaritor.comm;

import java.io.File;
import java.io.IOException;

import net.quaritor.comm.buffer.DataBuffer;
import net.quaritor.mobicontrol.settings.SettingsStore;

/**
 * A file in a listing sent to the deployment server: its path, size and time of last change.
 * Written as string path, long size, long lastModified (ms).
 */
public class FileNode {

    private final String path;
    private final long size;
    private final long lastModified;

    public FileNode(final String path, final long size, final long lastModified) {
        this.path = path;
        this.size = size;
        this.lastModified = lastModified;
    }

    /** The node of the file at this path (size 0 and time 0 when it does not exist). */
    public static FileNode fromPath(final String path, final SettingsStore settings) {
        final File file = new File(path);
        return new FileNode(path, file.length(), file.lastModified());
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void writeTo(final DataBuffer stream) throws IOException {
        stream.writeString(path);
        stream.writeLong(size);
        stream.writeLong(lastModified);
    }

    public static FileNode readFrom(final DataBuffer stream) throws IOException {
        return new FileNode(stream.readString(), stream.readLong(), stream.readLong());
    }
}
