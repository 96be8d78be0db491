package net.quaritor.comm;

import java.io.IOException;

import net.quaritor.comm.buffer.DataBuffer;

/**
 * Binary message from the deployment server (type 33).
 * Body: int sub-type code, int length, payload bytes.
 */
public class CommBinaryMsg extends CommMsg {

    private int binaryType;
    private byte[] payload = new byte[0];

    public CommBinaryMsg() {
        super(33);
    }

    public CommBinaryMsg(final BinaryMessageType type, final byte[] payload) {
        this();
        this.binaryType = type.toInt();
        this.payload = payload;
    }

    public BinaryMessageType getBinaryType() {
        return BinaryMessageType.fromInt(binaryType);
    }

    public byte[] getPayload() {
        return payload;
    }

    @Override
    protected boolean writeBody(final DataBuffer stream) throws IOException {
        stream.writeInt(binaryType);
        stream.writeSizedBytes(payload);
        return true;
    }

    @Override
    protected boolean readBody(final DataBuffer stream) throws IOException {
        binaryType = stream.readInt();
        payload = stream.readByteArray();
        return true;
    }

    @Override
    public String toString() {
        return "CommBinaryMsg{header=" + super.toString() + ", type=" + binaryType + ", size=" + payload.length + '}';
    }
}
