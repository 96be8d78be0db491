/*
 * Reads and writes length-prefixed packets over a guarded socket. Each read first fills a 4-byte
 * header and decodes it as a big-endian int giving the total packet size, those 4 bytes included.
 * It then reads the rest of the packet into a buffer that starts with the header. Writes send the
 * caller's buffer unchanged, adding no prefix.
 */
package net.quaritor.comm.communication.socket;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import net.quaritor.comm.buffer.DataBuffer;

/**
 * Implementation of {@link MessageChannel}, that reads and writes
 * messages through {@link GuardedSocket} channel.
 */
public final class PacketChannel implements MessageChannel {
    private static final int HEADER_SIZE = 4;
    private static final int EOF_MARKER = -1;
    private static final int MIN_PACKET_SIZE = 6;
    private final GuardedSocket socket;
    private final byte[] header;
    /**
     * An int view over the header array: each new header read into the array is decoded through
     * it, after a rewind, since every get advances the view's position.
     */
    private final IntBuffer headerBuffer;

    public PacketChannel(GuardedSocket socket) {
        this.socket = socket;
        header = new byte[HEADER_SIZE];
        headerBuffer = ByteBuffer.wrap(header).asIntBuffer();
    }

    @Override
    public DataBuffer readMessage() throws IOException {
        int size = readLength();

        if (size < 0) {
            return null;
        } else {
            //  Allocate and initialize a byte buffer to receive the body of the message.
            final DataBuffer message = new DataBuffer(header.length + size);
            message.writeBytes(header);
            message.ensureCapacity(size);
            // The size counts the header, so only size minus 4 bytes remain; for a size of 10, 6
            // bytes are read into positions 4 to 9 and the limit is set to 10.
            readFully(message.getData(), HEADER_SIZE, size - HEADER_SIZE);
            message.setLimit(size);  // all data is loaded
            message.rewind();

            return message;
        }
    }

    private void readFully(byte[] buffer, int offset, int length) throws IOException {
        int bytes = 0;  // Bytes read.
        int remaining = length;
        // A socket read may return fewer bytes than asked for, so this loops until all have
        // arrived; end of stream before that throws EOFException.
        while (bytes < length) {
            final int count = socket.read(buffer, offset, remaining);
            if (count == EOF_MARKER) {
                throw new EOFException("[MobiControlWireProtocol][read] end of stream");
            } else {
                bytes += count;
                offset += count;
                remaining -= count;
            }
        }
    }

    private int readLength() throws IOException {
        readFully(header, 0, header.length);
        headerBuffer.rewind();
        final int size = headerBuffer.get();
        if (size < MIN_PACKET_SIZE) {
            throw new IOException("[MobiControlWireProtocol][read] Invalid packet size: " + size);
        }
        return size;
    }

    @Override
    public void writeMessage(DataBuffer message) throws IOException {
        if (message != null) {
            socket.write(message.getData(), 0, message.getLimit());
        }
    }
}
