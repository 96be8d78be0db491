package net.quaritor.comm;

import java.io.IOException;

import net.quaritor.DirectoryNode;
import net.quaritor.comm.buffer.DataBuffer;

/**
 * Directory listing (type 31). The server asks with string path + boolean deep (subdirectories
 * listed too); the agent answers with the same message flagged as response, its body the listing
 * ({@link DirectoryNode}).
 */
public class CommDirectoryInfoMsg extends CommMsg {

    public static final int MSG_TYPE_DIRECTORY_INFO = 31;

    private String path = "";
    private boolean deep;
    private DirectoryNode listing;

    public CommDirectoryInfoMsg() {
        super(MSG_TYPE_DIRECTORY_INFO);
    }

    public CommDirectoryInfoMsg(final String path, final boolean deep) {
        this();
        this.path = path;
        this.deep = deep;
    }

    public String getPath() {
        return path;
    }

    public boolean isDeep() {
        return deep;
    }

    public DirectoryNode getListing() {
        return listing;
    }

    /** Makes this request its answer. */
    public void setListing(final DirectoryNode listing) {
        this.listing = listing;
        setResponse();
    }

    @Override
    protected boolean writeBody(final DataBuffer stream) throws IOException {
        if (isResponse()) {
            listing.writeTo(stream);
        } else {
            stream.writeString(path);
            stream.writeBoolean(deep);
        }
        return true;
    }

    @Override
    protected boolean readBody(final DataBuffer stream) throws IOException {
        if (isResponse()) {
            listing = DirectoryNode.readFrom(stream);
            path = listing.getName();
        } else {
            path = stream.readString();
            deep = stream.readBoolean();
        }
        return true;
    }
}
