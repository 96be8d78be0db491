package net.quaritor.comm;

import java.io.IOException;

import net.quaritor.comm.buffer.DataBuffer;

/**
 * File information (type 30). The server asks with string path; the agent answers with the same
 * message flagged as response, its body the file's {@link FileNode}.
 */
public class CommFileInfoMsg extends CommMsg {

    public static final int MSG_TYPE_FILE_INFO = 30;

    private String path = "";
    private FileNode file;

    public CommFileInfoMsg() {
        super(MSG_TYPE_FILE_INFO);
    }

    public CommFileInfoMsg(final String path) {
        this();
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public FileNode getFile() {
        return file;
    }

    /** Makes this request its answer. */
    public void setFile(final FileNode file) {
        this.file = file;
        setResponse();
    }

    @Override
    protected boolean writeBody(final DataBuffer stream) throws IOException {
        if (isResponse()) {
            file.writeTo(stream);
        } else {
            stream.writeString(path);
        }
        return true;
    }

    @Override
    protected boolean readBody(final DataBuffer stream) throws IOException {
        if (isResponse()) {
            file = FileNode.readFrom(stream);
            path = file.getPath();
        } else {
            path = stream.readString();
        }
        return true;
    }
}
