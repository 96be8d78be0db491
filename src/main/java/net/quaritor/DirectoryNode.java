package net.quaritor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.quaritor.comm.FileNode;
import net.quaritor.comm.buffer.DataBuffer;

/**
 * A directory in a listing sent to the deployment server, with its subdirectories and files.
 * Written as string name, int directory count, the directories, int file count, the files.
 */
public class DirectoryNode {

    private final String name;
    private final List<DirectoryNode> directories = new ArrayList<>();
    private final List<FileNode> files = new ArrayList<>();

    public DirectoryNode(final String name) {
        this.name = name;
    }

    public void addChild(final DirectoryNode directory) {
        directories.add(directory);
    }

    public void addChild(final FileNode file) {
        files.add(file);
    }

    public String getName() {
        return name;
    }

    public List<DirectoryNode> getDirectories() {
        return Collections.unmodifiableList(directories);
    }

    public List<FileNode> getFiles() {
        return Collections.unmodifiableList(files);
    }

    public void writeTo(final DataBuffer stream) throws IOException {
        stream.writeString(name);
        stream.writeInt(directories.size());
        for (final DirectoryNode directory : directories) {
            directory.writeTo(stream);
        }
        stream.writeInt(files.size());
        for (final FileNode file : files) {
            file.writeTo(stream);
        }
    }

    public static DirectoryNode readFrom(final DataBuffer stream) throws IOException {
        final DirectoryNode node = new DirectoryNode(stream.readString());
        final int directoryCount = stream.readInt();
        for (int i = 0; i < directoryCount; i++) {
            node.addChild(readFrom(stream));
        }
        final int fileCount = stream.readInt();
        for (int i = 0; i < fileCount; i++) {
            node.addChild(FileNode.readFrom(stream));
        }
        return node;
    }
}
