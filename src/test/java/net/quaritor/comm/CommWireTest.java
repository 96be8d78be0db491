package net.quaritor.comm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.Supplier;

import org.junit.Test;

import net.quaritor.comm.buffer.DataBuffer;
import net.quaritor.comm.communication.socket.GuardedSocket;
import net.quaritor.comm.communication.socket.PacketChannel;
import net.quaritor.comm.transfer.RandomAccessFileStore;
import net.quaritor.comm.util.CommCompression;

public class CommWireTest {

    private static DataBuffer frame(final CommMsg msg) throws IOException {
        final DataBuffer out = new DataBuffer();
        assertTrue(msg.serialize(out));
        out.rewind();
        return out;
    }

    private static <T extends CommMsg> T readBack(final DataBuffer frame, final Supplier<T> factory) throws IOException {
        final CommHeaderOnlyMsg header = new CommHeaderOnlyMsg();
        assertTrue(header.readBody(frame));
        final T msg = factory.get();
        assertEquals(msg.getMessageType(), header.getMessageType());
        frame.rewind();
        assertTrue(msg.deserialize(frame));
        return msg;
    }

    private static String longText() {
        final char[] text = new char[400];
        Arrays.fill(text, 'x');
        return new String(text);
    }

    @Test
    public void everyServerMessageReadsBackWhatItWrote() throws IOException {
        assertEquals("a=1", readBack(frame(new CommType23Msg("a=1", 1)), CommType23Msg::new).getConfiguration());
        assertEquals(1, readBack(frame(new CommType23Msg("a=1", 1)), CommType23Msg::new).getSyncResult());
        final CommErrorMsg error = readBack(frame(new CommErrorMsg(7, "denied")), CommErrorMsg::new);
        assertEquals(7, error.getError());
        assertEquals("denied", error.getText());
        assertEquals("pkgs", readBack(frame(new CommType24Msg("pkgs")), CommType24Msg::new).getPackageList());
        assertEquals("cfg", readBack(frame(new CommType80Msg("cfg")), CommType80Msg::new).getConfiguration());
        assertEquals("sync", readBack(frame(new CommContentSyncMsg("sync")), CommContentSyncMsg::new).getContent());
        assertEquals("reboot", readBack(frame(new CommScriptMsg("reboot")), CommScriptMsg::new).getScript());
        final CommBinaryMsg binary = readBack(frame(new CommBinaryMsg(BinaryMessageType.UNKNOWN, new byte[] {1, 2, 3})), CommBinaryMsg::new);
        assertArrayEquals(new byte[] {1, 2, 3}, binary.getPayload());
        final DataBuffer raw = new DataBuffer();
        raw.writeInt(0x01020304);
        assertEquals(4, readBack(frame(new CommType1Msg(raw)), CommType1Msg::new).getBody().getLimit());
        assertEquals(0x01020304, readBack(frame(new CommType82Msg(raw)), CommType82Msg::new).getBody().readInt());
        readBack(frame(new CommPulseMsg()), CommPulseMsg::new);
    }

    @Test
    public void fileTransferMessagesAndTheirAnswersReadBack() throws IOException {
        final AgentMessage block = readBack(frame(new AgentMessage("t-1", "/sdcard/a.apk", "a.apk",
                AgentMessage.FLAG_ACK_REQUESTED, 2, 3, AgentMessage.STATUS_LAST_BLOCK, new byte[] {7, 8, 9})), AgentMessage::new);
        assertEquals("t-1", block.getTransferId());
        assertEquals(2, block.getBlockIndex());
        assertEquals(3, block.getTotalBlocks());
        assertTrue(block.isSilent());
        assertArrayEquals(new byte[] {7, 8, 9}, Arrays.copyOf(block.getBuffer().getData(), block.getPayloadSize()));
        block.reset();
        block.setStatus(5);
        final AgentMessage ack = readBack(frame(block), AgentMessage::new);
        assertTrue(ack.isResponse());
        assertEquals(5, ack.getStatus());
        assertEquals(0, ack.getPayloadSize());

        final net.quaritor.DirectoryNode root = new net.quaritor.DirectoryNode("/data/");
        final net.quaritor.DirectoryNode sub = new net.quaritor.DirectoryNode("/data/sub/");
        sub.addChild(new FileNode("/data/sub/b", 4, 99));
        root.addChild(sub);
        root.addChild(new FileNode("/data/a", 1, 2));
        final CommDirectoryInfoMsg request = readBack(frame(new CommDirectoryInfoMsg("/data/", true)), CommDirectoryInfoMsg::new);
        assertTrue(request.isDeep());
        request.setListing(root);
        final net.quaritor.DirectoryNode listing = readBack(frame(request), CommDirectoryInfoMsg::new).getListing();
        assertEquals("/data/a", listing.getFiles().get(0).getPath());
        assertEquals(4, listing.getDirectories().get(0).getFiles().get(0).getSize());
    }

    @Test
    public void generalRequestResponseKeepsSessionAndIsFlaggedResponse() throws IOException {
        final DataBuffer data = new DataBuffer();
        data.writeInt(42);
        final CommGeneralReqMsg request = new CommGeneralReqMsg();
        request.setRequestType(CommGeneralRequestType.fromInteger(12345));
        request.setSessionId(9);
        final CommGeneralReqMsg response = readBack(frame(request.createResponse(data)), CommGeneralReqMsg::new);
        assertTrue(response.isResponse());
        assertEquals(9, response.getSessionId());
        assertEquals(CommGeneralRequestType.UNKNOWN, response.getRequestType());
        assertEquals(42, response.getDataBuffer().readInt());
    }

    @Test
    public void nonEmptyBodiesAreScrambledAndLongOnesCompressed() throws IOException {
        final DataBuffer shortFrame = frame(new CommScriptMsg("abc"));
        assertFalse(new String(shortFrame.getValidBytes(), DataBuffer.CHARSET_NAME).contains("abc"));
        final CommScriptMsg shortMsg = readBack(shortFrame, CommScriptMsg::new);
        assertTrue(shortMsg.isEncrypted());
        assertFalse(shortMsg.isCompressed());

        final String text = longText();
        final DataBuffer longFrame = frame(new CommScriptMsg(text));
        final CommScriptMsg longMsg = readBack(longFrame, CommScriptMsg::new);
        assertTrue(longMsg.isCompressed());
        assertTrue(longFrame.getLimit() < text.length());
        assertEquals(text, longMsg.getScript());
    }

    @Test
    public void aCompressedMessageIsFollowedByTheNextInTheSameBuffer() throws IOException {
        final DataBuffer frames = new DataBuffer();
        frames.appendBuffer(frame(new CommScriptMsg(longText())));
        frames.appendBuffer(frame(new CommScriptMsg("abc")));
        frames.rewind();
        assertTrue(new CommScriptMsg().deserialize(frames));
        final CommScriptMsg next = new CommScriptMsg();
        assertTrue(next.deserialize(frames));
        assertEquals("abc", next.getScript());
    }

    @Test
    public void fileStoreWritesTheBytesFromStartToEndIndex() throws IOException {
        final File file = File.createTempFile("store", ".bin");
        final RandomAccessFileStore store = new RandomAccessFileStore();
        store.open(file.getPath());
        store.write(file.getPath(), 0, new byte[] {1, 2, 3, 4, 5}, 1, 3);
        store.close(file.getPath());
        assertArrayEquals(new byte[] {2, 3}, Files.readAllBytes(file.toPath()));
        file.delete();
    }

    @Test
    public void emptyBodyIsSentPlain() throws IOException {
        final CommPulseMsg pulse = readBack(frame(new CommPulseMsg()), CommPulseMsg::new);
        assertFalse(pulse.isEncrypted());
        assertEquals(CommMsg.MIN_MESSAGE_SIZE, frame(new CommPulseMsg()).getLimit());
    }

    @Test
    public void corruptedScrambledFrameFailsTheChecksum() throws IOException {
        final DataBuffer frame = frame(new CommScriptMsg("abc"));
        frame.getData()[frame.getLimit() - 3] ^= 0x5A;
        frame.rewind();
        assertFalse(new CommScriptMsg().deserialize(frame));
    }

    @Test
    public void truncatedFrameIsRejected() throws IOException {
        final DataBuffer frame = frame(new CommErrorMsg(3, "auth"));
        final byte[] bytes = frame.getValidBytes();
        final DataBuffer cut = new DataBuffer(bytes, 0, bytes.length - 5);
        assertFalse(new CommErrorMsg().deserialize(cut));
    }

    @Test
    public void emptyBufferIsRejected() {
        try {
            assertFalse(new CommType23Msg().deserialize(new DataBuffer()));
        } catch (IOException expected) {
            // reading the header from nothing fails
        }
    }

    @Test
    public void bodyShorterThanItsFieldsIsRejected() throws IOException {
        final DataBuffer body = new DataBuffer();
        body.writeString("cfg");
        body.rewind();
        try {
            new CommType23Msg().readBody(body);
            fail("missing sync result read");
        } catch (IOException expected) {
            // the int after the snapshot is missing
        }
    }

    @Test
    public void compressionRoundTripAndGarbageGivesNull() {
        final byte[] data = longText().getBytes();
        final byte[] packed = CommCompression.compress(data, 0, data.length);
        assertTrue(packed.length < data.length);
        assertArrayEquals(data, CommCompression.decompress(new ByteArrayInputStream(packed)));
        assertEquals(null, CommCompression.decompress(new ByteArrayInputStream(new byte[] {1, 2, 3, 4})));
    }

    @Test
    public void scramblingTwiceWithTheSameKeyRestoresTheBytes() {
        final byte[] data = longText().getBytes();
        final byte[] copy = data.clone();
        CommMsg.Cipher.xorScramble(CommMsg.CIPHER, copy, 0, copy.length, 0x1234567);
        assertFalse(Arrays.equals(data, copy));
        CommMsg.Cipher.xorScramble(CommMsg.CIPHER, copy, 0, copy.length, 0x1234567);
        assertArrayEquals(data, copy);
    }

    @Test
    public void packetChannelReadsFramesAndFailsAtEndOfStream() throws IOException {
        final byte[] one = frame(new CommScriptMsg("run")).getValidBytes();
        final byte[] stream = Arrays.copyOf(one, one.length + 6);
        System.arraycopy(one, 0, stream, one.length, 6);
        final PacketChannel channel = new PacketChannel(new StreamSocket(stream));
        assertEquals("run", readBack(channel.readMessage(), CommScriptMsg::new).getScript());
        try {
            channel.readMessage();
            fail("end of stream in the middle of a frame");
        } catch (EOFException expected) {
            // the peer went away
        }
    }

    @Test
    public void aWrappedSliceReadsItsOwnBytes() throws IOException {
        final DataBuffer slice = DataBuffer.wrap(new byte[] {9, 9, 0, 0, 1, 2}, 2, 4);
        assertEquals(4, slice.remaining());
        assertEquals(0x0102, slice.readInt());
    }

    @Test
    public void readBytesFillsTheTailOfAnArray() throws IOException {
        final DataBuffer buffer = new DataBuffer(new byte[] {1, 2, 3});
        final byte[] target = new byte[4];
        assertEquals(3, buffer.readBytes(target, 1));
        assertArrayEquals(new byte[] {0, 1, 2, 3}, target);
    }

    private static final class StreamSocket implements GuardedSocket {
        private final ByteArrayInputStream in;

        StreamSocket(final byte[] bytes) {
            in = new ByteArrayInputStream(bytes);
        }

        @Override
        public int read(final byte[] buffer, final int offset, final int count) {
            return in.read(buffer, offset, count);
        }

        @Override
        public void write(final byte[] buffer, final int offset, final int count) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void close() {
        }
    }
}
