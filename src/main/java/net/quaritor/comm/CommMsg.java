/*
 * Base class for framed binary messages: subclasses write and read only the body, and serialize
 * and deserialize wrap it in a 28-byte header. The header holds total size, signature, type,
 * session, flags, sequence, the uncompressed body size and a 16-bit checksum. On output a large
 * body is compressed when that makes it smaller, then XOR-scrambled with a random per-message key
 * stored just ahead of it. On input the size and checksum are checked and the steps are undone in
 * reverse order. Both methods are synchronized on the message, and CommHeader and Cipher hold the
 * header fields and the reversible XOR routine.
 */
package net.quaritor.comm;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.SecureRandom;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import kotlin.jvm.internal.DefaultConstructorMarker;
import net.quaritor.comm.buffer.DataBuffer;
import net.quaritor.comm.util.ByteSwapper;
import net.quaritor.comm.util.CommCompression;

/**
 * 
 * The base communication message class
 * 
 * 
 */
public abstract class CommMsg {
    public static final int DISABLE_HOMESCREEN = 33;
    public static final int MSG_TYPE_34 = 34;
    public static final int MSG_TYPE_LBS = 35;
    public static final int MSG_TYPE_GENERAL_REQ = 38;
    public static final int MSG_TYPE_43 = 43;
    public static final int MSG_TYPE_45 = 45;
    public static final int RESERVED4 = 100;
    public static final byte ALT_HEADER_SIGNATURE = -42;
    public static final int FLAG_RESPONSE = 1;
    public static final int FLAG_NOTIFICATION = 2;
    public static final int FLAG_COMPRESSED = 16;
    public static final int MSG_TYPE_NOTIFY = 32;
    public static final int MSG_TYPE_CONFIG = 80;
    public static final int MSG_TYPE_CONFIG_REQ = 81;
    public static final int MSG_TYPE_82 = 82;
    public static final int MSG_TYPE_FILE_SETTINGS = 140;
    public static final int MSG_TYPE_NULL = 0;
    public static final int CONSTANT_SWITCH = 1;
    public static final int PROTOCOL_VERSION = 1;
    public static final int HEADER_VERSION = 1;
    public static final int DEFAULT_SPLIT_COUNT = 1;
    public static final int ENCRYPTION_KEY = 0;
    public static final int MSG_TYPE_KB = 5;
    public static final int MSG_TYPE_CLIENT_CHECKIN = 9;
    public static final int CONST_10 = 10;
    public static final int MSG_TYPE_CLIENT_CONFIRMED = 13;
    public static final int RS232_NETWORK_PORT = 99;
    /**
     * serialize keeps only these low four flag bits, so the compressed (16) and scrambled (32)
     * bits are worked out again on each call instead of carried over.
     */
    private static final int FLAGS_MASK = 15;
    /**
     * Same value as the literal that serialize XORs into each fresh random key.
     */
    private static final int KEY_MASK = 4548489;
    /**
     * The checksum is the last int of the header, so its position is the end of the header minus 4
     * bytes.
     */
    private static final int CHECKSUM_OFFSET = 4;
    private static final byte HEADER_SIGNATURE = -43;
    /**
     * Bodies of 100 bytes or fewer are never compressed.
     */
    private static final int COMPRESSION_THRESHOLD = 100;
    /**
     * Same value as the 0x95 that applyXor mixes into the key byte.
     */
    private static final int XOR_SEED = 149;
    private static final int SCRAMBLE_KEY_LENGTH = 7;
    /**
     * deserialize rejects a total size at or above this (16 MiB) and an uncompressed size at or
     * above it too.
     */
    public static final int MAX_MESSAGE_SIZE = 16777216;
    /**
     * Equals the header length, 4+1+1+4+1+4+1+4+4+4 = 28, so a frame can never be shorter than its
     * header.
     */
    public static final int MIN_MESSAGE_SIZE = 28;
    public static final int COMPRESSION_ENABLED = 1;
    public static final int COMPRESSION_DISABLED = 0;
    public static final int ENCRYPTION_ENABLED = 1;
    public static final int MSG_TYPE_PULSE = 3;
    public static final int MSG_ACTION_EXECUTE = 21;
    public static final int MSG_ACTION_VALUE = 22;
    public static final int MSG_ACTION_UNINSTALL = 23;
    public static final int ACTION_RESULT = 24;
    public static final int MSG_POPUP = 25;
    public static final int MSG_TYPE_INSTALL_STATUS = 26;
    public static final int DEFAULT_VERSION = 28;
    public static final int REQUEST_LOOKUP_APPS = 30;
    public static final int REQUEST_LOOKUP_APPS_FAILED = 30;
    public static final int REQUEST_CLEAR_APP = 31;
    public static final int RS232_CF_BLOB_MSG = 32;
    /**
     * Single shared instance passed to every xorScramble call.
     */
    public static final Cipher CIPHER = new Cipher((DefaultConstructorMarker)null);
    // seven bytes of this project's own choosing, shared by every peer that uses this class
    private static final byte[] SCRAMBLE_KEY = {0x4B, 0x1D, 0x72, 0x38, 0x5E, 0x09, 0x63};
    private static final Logger LOG = LoggerFactory.getLogger(CommMsg.class);
    /**
     * Both constructors set -1, and in this class it is reached only through its getter and
     * setter.
     */
    private int bodySize;
    /**
     * Nonzero lets serialize try compression; both constructors start it at 1.
     */
    private int compressionMode;
    /**
     * Both constructors fix this at 1, so serialize scrambles every non-empty body.
     */
    private final int encryptionMode;
    private final CommHeader _header;

    public static final byte[] getScrambleKey() {
        return SCRAMBLE_KEY;
    }

    public final CommHeader getHeader() {
        return this._header;
    }

    public final void setCompressionMode(int compressionMode) {
        this.compressionMode = compressionMode;
    }

    public final int getCompressionMode() {
        return this.compressionMode;
    }

    public final void setBodySize(int bodySize) {
        this.bodySize = bodySize;
    }

    public final int getBodySize() {
        return this.bodySize;
    }

    public CommMsg(int messageType) {
        this.bodySize = -1;
        this.compressionMode = 1;
        this.encryptionMode = 1;
        this._header = new CommHeader(messageType);
    }

    /**
     * Takes the given header as it is, keeping its session, sequence and flags, unlike the
     * type-only constructor, which builds a fresh header.
     */
    protected CommMsg(CommHeader header) {
        this._header = header;
        this.bodySize = -1;
        this.compressionMode = 1;
        this.encryptionMode = 1;
    }

    /**
     * A message counts as a request only when neither the response bit nor the notification bit is
     * set.
     */
    public boolean isRequest() {
        return !this.isResponse() && !this.isNotification();
    }

    public int getMessageType() {
        return this._header.getMessageType();
    }

    public int getSessionId() {
        return this._header.getSessionId();
    }

    public void setSessionId(int sessionId) {
        this._header.setSessionId(sessionId);
    }

    public int getSequenceId() {
        return this._header.getSequenceId();
    }

    public boolean isNotification() {
        return (this._header.getFlags() & FLAG_NOTIFICATION) == FLAG_NOTIFICATION;
    }

    public void setNotification() {
        // The mask -4 clears bits 0 and 1 before one of them is set, so response and notification
        // exclude each other; for example flags 17 (response+compressed) become 16 | 2 = 18.
        this._header.setFlags(this._header.getFlags() & -4 | FLAG_NOTIFICATION);
    }

    public boolean isResponse() {
        return (this._header.getFlags() & FLAG_RESPONSE) == FLAG_RESPONSE;
    }

    public void setResponse() {
        this._header.setFlags(this._header.getFlags() & -4 | FLAG_RESPONSE);
    }

    /**
     * Clears only the response and notification bits and leaves every other flag as it was.
     */
    public void clearFlags() {
        this._header.setFlags(this._header.getFlags() & -4);
    }

    public boolean isCompressed() {
        return (this._header.getFlags() & FLAG_COMPRESSED) != 0;
    }

    /**
     * Bit 32 is the one serialize sets when it scrambles the body.
     */
    public boolean isEncrypted() {
        return (this._header.getFlags() & 32) != 0;
    }

    @Override
    public String toString() {
        return "[Type: " + this.getMessageType() + ", Flags: {Response: " + this.isResponse() + ", Notification: " + this.isNotification() + ", Compressed: " + this.isCompressed() + ", Encrypted: " + this.isEncrypted() + "} Session Id: " + this.getSessionId() + ", Sequence Id: " + this.getSequenceId() + "]";
    }

    /**
     * Writes header, optional scramble key and the (possibly compressed and scrambled) body,
     * then patches the total size and the checksum into the header.
     */
    public synchronized boolean serialize(DataBuffer stream) throws IOException {
        // Clears any compressed or scrambled bits left by an earlier serialize before they are
        // decided again below.
        this._header.setFlags(this._header.getFlags() & FLAGS_MASK);
        DataBuffer tmpMsgBody = new DataBuffer();
        // writeBody's return value is ignored; the bytes it leaves in the buffer are the body.
        this.writeBody(tmpMsgBody);
        // Taken before compression, so the header's reserved field always records the uncompressed
        // length.
        int msgBodySize = tmpMsgBody.getLimit();
        if (this.compressionMode != 0 && msgBodySize > COMPRESSION_THRESHOLD) {
            byte[] pbCompData = CommCompression.compress(tmpMsgBody.getData(), 0, tmpMsgBody.getLimit());
            // The compressed form is kept only if it is strictly smaller; for example, a 500-byte
            // body that compresses to 520 bytes stays raw with the flag clear.
            if (pbCompData.length < msgBodySize) {
                this._header.setFlags(this._header.getFlags() | FLAG_COMPRESSED);
                tmpMsgBody.clear();
                tmpMsgBody.writeBytes(pbCompData);
            }
        }

        DataBuffer tmpMsgEncryption = new DataBuffer();
        // An empty body gets no key and no scrambled flag, so its frame is only the header.
        if (this.encryptionMode == 1 && tmpMsgBody.getLimit() > 0) {
            this._header.setFlags(this._header.getFlags() | 32);
            SecureRandom srand = new SecureRandom();
            srand.setSeed(System.currentTimeMillis());
            // The random value is XORed with KEY_MASK's value; the key is then masked again with
            // 0xFFFFFFD5 before writing, and deserialize undoes that mask with the same constant.
            int key = srand.nextInt() ^ 4548489;
            Cipher.xorScramble(CIPHER, tmpMsgBody.getData(), 0, tmpMsgBody.getLimit(), key);
            tmpMsgEncryption.writeInt(key ^ 0xFFFFFFD5);
        }

        // Clearing drops earlier content, so the frame starts at offset 0, where the total size is
        // patched in below.
        stream.clear();
        // Stored byte-swapped; deserialize swaps it back to bound the decompressed size.
        this._header.setReserved(ByteSwapper.INSTANCE.swapBytes(msgBodySize));
        // Zeroed before the header is written so the checksum is computed over a zero field,
        // matching the reader, which zeroes the field before it verifies.
        this._header.setChecksum(0);
        this._header.serialize(stream);
        // With the cleared stream this is 28 - 4 = 24.
        int checksumPos = stream.getLimit() - CHECKSUM_OFFSET;
        // The four-byte key, or nothing when the body was not scrambled, sits between the header
        // and the body.
        stream.writeBytes(tmpMsgEncryption.getData(), 0, tmpMsgEncryption.getLimit());
        stream.writeBytes(tmpMsgBody.getData(), 0, tmpMsgBody.getLimit());
        // Patches the first header int with the final length once every byte is written; for
        // example, 28 header + 4 key + 60 body = 92.
        stream.updateInt(stream.getLimit(), 0);
        // The checksum covers the whole frame, including the patched size, and is written as a
        // short at the start of the checksum field; the reader takes the upper 16 bits of that
        // int.
        stream.updateShort(ChecksumCalculator.compute(stream.getData(), 0, stream.getLimit()), checksumPos);
        return true;
    }

    /**
     * Reads one frame from the current position and returns false on a bad signature, size,
     * checksum, compressed size, decompression or body. The stream is moved past the body only on
     * success.
     */
    public synchronized boolean deserialize(DataBuffer stream) throws IOException {
        int startPos = stream.getPosition();
        if (!this._header.deserialize(stream)) {
            CommMsg.LOG.error("_header.deserialize failed. for {}", this);
            return false;
        } else {
            int nMsgSize = this._header.getTotalSize();
            // The frame must lie within the size bounds, and all of it must already be in the
            // buffer from startPos on.
            if (nMsgSize < MIN_MESSAGE_SIZE || nMsgSize >= MAX_MESSAGE_SIZE || nMsgSize > stream.getLimit() - startPos) {
                CommMsg.LOG.error("nMsgSize error/ for {}", this);
                return false;
            } else {
                short verifyCS = (short)this._header.getChecksum();
                // the checksum is computed with the checksum field zeroed
                stream.updateInt(0, stream.getPosition() - CHECKSUM_OFFSET);
                // A checksum mismatch rejects the message only when the scrambled flag is set and
                // the stored checksum is nonzero; otherwise parsing goes on.
                boolean verificationMethodIsVersion = this.isEncrypted() & verifyCS != 0;
                if (verifyCS != ChecksumCalculator.compute(stream.getData(), startPos, nMsgSize) & verificationMethodIsVersion) {
                    CommMsg.LOG.error("Wrong checksum for {}", this);
                    return false;
                } else {
                    // Total size minus the header bytes just read; for example, 92 - 28 = 64, then
                    // minus the 4-byte key gives 60.
                    int nBodySize = nMsgSize - (stream.getPosition() - startPos);
                    if (this.isEncrypted()) {
                        int key = stream.readInt();
                        nBodySize -= 4;
                        // Unscrambled in place in the stream's array with the same routine
                        // serialize used, since XOR with the same key restores the bytes.
                        Cipher.xorScramble(CIPHER, stream.getData(), stream.getCursor(), nBodySize, key ^ 0xFFFFFFD5);
                    }

                    DataBuffer msgBody;
                    if (this.isCompressed()) {
                        int originalSize = ByteSwapper.INSTANCE.swapBytes(this._header.getReserved());
                        // The stored uncompressed size must be under MAX_MESSAGE_SIZE and no
                        // smaller than the compressed length.
                        if (originalSize >= MAX_MESSAGE_SIZE || originalSize < nBodySize) {
                            CommMsg.LOG.error("wrong nBodySize = {}", originalSize);
                            return false;
                        }

                        // Decompresses exactly nBodySize bytes from the current position, and a
                        // null result aborts the read.
                        byte[] pbUncompData = CommCompression.decompress(new ByteArrayInputStream(stream.getData(), stream.getPosition(), nBodySize));
                        if (pbUncompData == null) {
                            CommMsg.LOG.error("cannot decompress message !!! {}", this);
                            return false;
                        }

                        msgBody = new DataBuffer(pbUncompData, 0, pbUncompData.length);
                    } else {
                        msgBody = new DataBuffer(stream.getData(), stream.getCursor(), nBodySize);
                    }

                    if (!this.readBody(msgBody)) {
                        CommMsg.LOG.error("deserialize error. message {}", this);
                        return false;
                    } else {
                        // Skipped only after readBody succeeds, leaving the stream at the start of
                        // the next frame.
                        stream.skipBytes(nBodySize);
                        return true;
                    }
                }
            }
        }
    }

    protected abstract boolean writeBody(DataBuffer stream) throws IOException;

    protected abstract boolean readBody(DataBuffer stream) throws IOException;

    /**
     * Holds the header fields and writes and reads them in one fixed order of four-byte ints and
     * single bytes that adds up to 28 bytes.
     */
    public static final class CommHeader {
        public static final int BYTE_MASK = 255;
        private static final int SHIFT_16 = 16;
        private static final int SHORT_MASK = 65535;
        public static final CommHeader.CommHeaderCompanion Companion = new CommHeader.CommHeaderCompanion((DefaultConstructorMarker)null);
        private int _totalSize;
        private int _messageType;
        private int _sessionId;
        private int _version;
        private int _flags;
        private int _options;
        private int _sequenceId;
        private int _reserved;
        private int _checksum;

        public CommHeader(int messageType) {
            this.reset();
            this.setMessageType(messageType);
        }

        /**
         * Every field returns to zero except the version, which defaults to 1.
         */
        public final void reset() {
            this.setTotalSize(0);
            this.setMessageType(0);
            this.setSessionId(0);
            this._version = 1;
            this.setFlags(0);
            this._options = 0;
            this.setSequenceId(0);
            this.setReserved(0);
            this.setChecksum(0);
        }

        public final boolean serialize(DataBuffer stream) {
            stream.writeInt(this.getTotalSize());
            stream.writeByte(HEADER_SIGNATURE);
            // Type, version and options are cut to their low byte; for example, type 300 goes out
            // as 44.
            stream.writeByte(this.getMessageType() & BYTE_MASK);
            stream.writeInt(this.getSessionId());
            stream.writeByte(this._version & BYTE_MASK);
            stream.writeInt(this.getFlags());
            stream.writeByte(this._options & BYTE_MASK);
            stream.writeInt(this.getSequenceId());
            stream.writeInt(this.getReserved());
            stream.writeInt(this.getChecksum());
            return true;
        }

        public final boolean deserialize(DataBuffer buffer) throws IOException {
            this.reset();
            this.setTotalSize(buffer.readInt());
            // Only the size int and the signature byte are consumed before a mismatch returns
            // false, leaving the other fields at their reset values.
            if (buffer.readByte() != HEADER_SIGNATURE) {
                return false;
            } else {
                this.setMessageType(buffer.readByte() & BYTE_MASK);
                this.setSessionId(buffer.readInt());
                this._version = buffer.readByte() & BYTE_MASK;
                this.setFlags(buffer.readInt());
                this._options = buffer.readByte() & BYTE_MASK;
                this.setSequenceId(buffer.readInt());
                this.setReserved(buffer.readInt());
                this.setChecksum(buffer.readInt());
                // the checksum is kept in the upper 16 bits
                this.setChecksum(this.getChecksum() >> SHIFT_16 & SHORT_MASK);
                return true;
            }
        }

        /**
         * Copies every field, including total size and checksum, so a copied header needs a new
         * serialize to get fresh values.
         */
        public final CommHeader copy() {
            CommHeader p = new CommHeader(this.getMessageType());
            p._totalSize = this._totalSize;
            p._messageType = this._messageType;
            p._sessionId = this._sessionId;
            p._version = this._version;
            p._flags = this._flags;
            p._options = this._options;
            p._sequenceId = this._sequenceId;
            p._reserved = this._reserved;
            p._checksum = this._checksum;
            return p;
        }

        public final int getMessageType() {
            return this._messageType;
        }

        public final void setMessageType(int messageType) {
            this._messageType = messageType;
        }

        public final int getSessionId() {
            return this._sessionId;
        }

        public final void setSessionId(int sessionId) {
            this._sessionId = sessionId;
        }

        public final int getFlags() {
            return this._flags;
        }

        public final void setFlags(int flags) {
            this._flags = flags;
        }

        public final int getSequenceId() {
            return this._sequenceId;
        }

        public final void setSequenceId(int sequenceId) {
            this._sequenceId = sequenceId;
        }

        public final int getReserved() {
            return this._reserved;
        }

        public final void setReserved(int reserved) {
            this._reserved = reserved;
        }

        public final int getChecksum() {
            return this._checksum;
        }

        public final void setChecksum(int checksum) {
            this._checksum = checksum;
        }

        public final int getTotalSize() {
            return this._totalSize;
        }

        public final void setTotalSize(int totalSize) {
            this._totalSize = totalSize;
        }

        public static final class CommHeaderCompanion {
            private CommHeaderCompanion() {
            }

            public CommHeaderCompanion(DefaultConstructorMarker marker) {
                this();
            }
        }
    }

    /**
     * Holds the reversible XOR routine; xorScramble forwards to the instance's applyXor.
     */
    public static final class Cipher {
        private Cipher() {
        }

        public Cipher(DefaultConstructorMarker marker) {
            this();
        }

        public static final void xorScramble(Cipher cipher, byte[] data, int offset, int size, int key) {
            cipher.applyXor(data, offset, size, key);
        }

        private final void applyXor(byte[] data, int offset, int size, int key) {
            // The key's low byte after XOR with 0x95; the narrowing cast to byte drops the higher
            // bits.
            byte keyByte = (byte)(key ^ 0x95);
            // An out-of-range offset falls back to the start of the array.
            if (offset < 0 || offset >= data.length) {
                offset = 0;
            }

            // A size of zero or less, or one that runs past the array end, is clamped to the bytes
            // remaining after offset.
            if (size <= 0 || size > data.length - offset) {
                size = data.length - offset;
            }

            for(int i = 0; i < size; ++i) {
                // Each byte is XORed with SCRAMBLE_KEY[i % 7] times i, XOR keyByte, narrowed to a
                // byte; at i = 0 the product is 0, so only keyByte applies, and running the same
                // call again restores the data.
                data[i + offset] ^= CommMsg.getScrambleKey()[i % 7] * i ^ keyByte;
            }

        }
    }
}
