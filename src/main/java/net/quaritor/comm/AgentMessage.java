package net.quaritor.comm;

import java.io.IOException;

import net.quaritor.comm.buffer.DataBuffer;

/**
 * One block of a file the deployment server pushes to the device (type 25); the agent answers a block
 * that asks for it with the same message, emptied and carrying a status.
 * Body: string transferId, string filePath, string fileName, int fileId, int fileVersion, int flags,
 * int blockIndex, int currentBlock, long totalBlocks, int status, buffer payload (int length + bytes).
 */
public class AgentMessage extends CommMsg {

    public static final int MSG_TYPE_FILE_BLOCK = 25;
    /** Flag bit: the server wants an acknowledgement of each block. */
    public static final int FLAG_ACK_REQUESTED = 1;
    /** Status of the last block of a file. */
    public static final int STATUS_LAST_BLOCK = 200;

    private String transferId = "";
    private String filePath = "";
    private String fileName = "";
    private int fileId;
    private int fileVersion;
    private int flags;
    private int blockIndex;
    private int currentBlock;
    private long totalBlocks;
    private int status;
    private DataBuffer buffer = new DataBuffer();

    public AgentMessage() {
        super(MSG_TYPE_FILE_BLOCK);
    }

    public AgentMessage(final String transferId, final String filePath, final String fileName, final int flags,
                        final int blockIndex, final long totalBlocks, final int status, final byte[] payload) throws IOException {
        this();
        this.transferId = transferId;
        this.filePath = filePath;
        this.fileName = fileName;
        this.flags = flags;
        this.blockIndex = blockIndex;
        this.currentBlock = blockIndex;
        this.totalBlocks = totalBlocks;
        this.status = status;
        buffer.writeBytes(payload, 0, payload.length);
    }

    public String getTransferId() {
        return transferId;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public int getFileId() {
        return fileId;
    }

    public int getFileVersion() {
        return fileVersion;
    }

    public int getFlags() {
        return flags;
    }

    /** @return whether the server asked for an acknowledgement of this block */
    public boolean isSilent() {
        return (flags & FLAG_ACK_REQUESTED) != 0;
    }

    public int getBlockIndex() {
        return blockIndex;
    }

    public int getCurrentBlock() {
        return currentBlock;
    }

    public long getTotalBlocks() {
        return totalBlocks;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(final int status) {
        this.status = status;
    }

    /** @return the block's bytes, from index 0 */
    public DataBuffer getBuffer() {
        return buffer;
    }

    public void setBuffer(final DataBuffer buffer) {
        this.buffer = buffer;
    }

    public int getPayloadSize() {
        return buffer.getLimit();
    }

    /** Turns the received block into its acknowledgement: a response without payload. */
    public void reset() {
        buffer = new DataBuffer();
        status = 0;
        setResponse();
    }

    @Override
    protected boolean writeBody(final DataBuffer stream) throws IOException {
        stream.writeString(transferId);
        stream.writeString(filePath);
        stream.writeString(fileName);
        stream.writeInt(fileId);
        stream.writeInt(fileVersion);
        stream.writeInt(flags);
        stream.writeInt(blockIndex);
        stream.writeInt(currentBlock);
        stream.writeLong(totalBlocks);
        stream.writeInt(status);
        stream.writeBuffer2(buffer);
        return true;
    }

    @Override
    protected boolean readBody(final DataBuffer stream) throws IOException {
        transferId = stream.readString();
        filePath = stream.readString();
        fileName = stream.readString();
        fileId = stream.readInt();
        fileVersion = stream.readInt();
        flags = stream.readInt();
        blockIndex = stream.readInt();
        currentBlock = stream.readInt();
        totalBlocks = stream.readLong();
        status = stream.readInt();
        final byte[] payload = stream.readByteArray();
        buffer = new DataBuffer();
        buffer.writeBytes(payload, 0, payload.length);
        return true;
    }

    @Override
    public String toString() {
        return "AgentMessage{header=" + super.toString() + ", transfer=" + transferId + ", block=" + blockIndex
                + "/" + totalBlocks + ", status=" + status + ", payload=" + getPayloadSize() + '}';
    }
}
