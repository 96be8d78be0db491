/*
 * Keeps a growable byte array with a read/write position and a limit that marks the end of the
 * valid bytes. Writes advance the position, grow the array when needed and push the limit forward.
 * Reads advance the position and fail with IOException past the limit. Ints, shorts, longs,
 * doubles and floats follow the bigEndian flag, strings are UTF-16LE with an int byte-count prefix
 * and a two-byte zero terminator, and varints use seven-bit groups. A reader must call the read
 * methods in the writer's order and with the writer's endianness.
 */
package net.quaritor.comm.buffer;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Arrays;

import net.quaritor.comm.util.ByteArrays;
import net.quaritor.comm.util.LongConverter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p/>
 * This entity will help you to fill buffer in integer, short, byte and array format. You will be able to read from this
 * buffer. As per your choice you can access this data is little or big endian. It will convert it from string to
 * UTF-16LE bytes and vice versa.
 * </p>
 * <p/>
 * <p/>
 * UINT Handling: Please note that UINT is not explicitly handled in this implementation, however, they will be treated
 * as signed integer at both send and receive size. If you expect UINT in your data then treat them as signed int and
 * it's - then treat them as long before usage.
 * </p>
 * <p/>
 *
 * @see BufferFactory to create instance of this class.
 */
public final class DataBuffer {
    public static final int FLAG_LENGTH = 4;
    public static final int FLAG_OFFSET = 2;
    public static final int FLAG_DATA = 8;
    /**
     * With HIGH_INT_MASK, splits a double's 64 raw bits into its low and high 32-bit halves in
     * writeDouble.
     */
    private static final long UINT_MASK = 0x0FFFFFFFFL;
    private static final long HIGH_INT_MASK = 0xFFFFFFFF00000000L;
    /**
     * Extra bytes writeByte adds when it runs off the end of the array; bulk writes instead grow
     * to the exact size they need.
     */
    private static final int GROWTH_STEP = 500;
    private static final int BITS_PER_GROUP = 7;
    private static final int INT_BITS = 4 * 8;
    private static final int BYTE_MASK = 0xff;
    private static final int BYTE_BITS = 8;
    /**
     * Keeps the low 25 bits after a seven-bit shift, so writeVarInt shifts a negative int as if
     * unsigned and stops after five bytes instead of repeating sign bits without end.
     */
    private static final int VARINT_MAX_MASK = 0x1ffffff;
    private static final int SHORT_MASK = 0xffff;
    private static final int CHAR_SIZE = 2; // byte count for unicode string in buffer
    public static final String CHARSET_NAME = "UTF-16LE";
    /**
     * 128: set on every varint byte except the last.
     */
    public static final int CONTINUATION_BIT = 1 << (8 - 1);
    /**
     * 127: the seven value bits of each varint byte.
     */
    public static final int VALUE_MASK = (1 << (8 - 1)) - 1;
    public static final int BYTE_RANGE = 256;
    /**
     * Initial array size; initialize with a smaller capacity keeps this 32-byte array, since grow
     * never shrinks.
     */
    public static final int DEFAULT_CAPACITY = 32;
    public static final BufferFactory FACTORY = new BufferFactory();
    private static final Logger LOG = LoggerFactory.getLogger(DataBuffer.class);
    /**
     * Next index to read or write; setPosition keeps it between 0 and data.length, which may lie
     * past limit.
     */
    private int position;
    /**
     * End of the valid bytes: reads stop here, and writes extend it.
     */
    private int limit;
    private boolean bigEndian = true;
    private byte[] data = new byte[DEFAULT_CAPACITY];

    public DataBuffer() {
        initialize(DEFAULT_CAPACITY);
    }

    public DataBuffer(final int anInitialCapacity) {
        initialize(anInitialCapacity);
    }

    public DataBuffer(boolean aBigEndian) {
        initialize(DEFAULT_CAPACITY);
        bigEndian = aBigEndian;
    }

    public DataBuffer(final boolean wrapBuffer, final byte[] aBuffer, final int anOffset, final int aLength) {
        try {
            // The caller's array is shared, not copied. Reads start at anOffset, and the limit
            // is anOffset + aLength.
            if (wrapBuffer) {
                data = aBuffer;
                setPosition(anOffset);
                // If anOffset + aLength exceeds the array, setLimit grows into a new array and the
                // sharing ends.
                setLimit(anOffset + aLength);
            } else {
                // The copy lands at index 0 and the position stays at 0.
                initialize(aLength);
                System.arraycopy(aBuffer, anOffset, data, 0, aLength);
                setLimit(aLength);
            }
        } catch (IOException e) {
            // setPosition fails only when anOffset lies outside the array; the IOException is
            // rethrown unchecked.
            throw sneakyThrow(e);
        }
    }

    public DataBuffer(final byte[] aBuffer) {
        this(aBuffer, 0, aBuffer.length);
    }

    public DataBuffer(final byte[] aBuffer, final int anOffset, final int aLength) {
        this(aBuffer, anOffset, aLength, true);
    }


    /**
     * Always copies, so later changes to aBuffer are not seen here; the array is at least 32 bytes
     * long.
     */
    public DataBuffer(final byte[] aBuffer, final int anOffset, final int aLength, final boolean isBigEndian) {
        initialize(aLength);
        System.arraycopy(aBuffer, anOffset, data, 0, aLength);
        setLimit(aLength);
        bigEndian = isBigEndian;
    }

    public void setBigEndian(boolean bigEndian) {
        this.bigEndian = bigEndian;
    }

    public boolean isBigEndian() {
        return bigEndian;
    }

    public int getPosition() {
        return position;
    }

    @SuppressWarnings("checkstyle:FinalParameters")

    public void setPosition(int aPosition) throws IOException {
        // The bound is the array length, not limit, so the position may sit past the valid bytes;
        // reads from there still fail.
        if (aPosition > data.length || aPosition < 0) {
            throw new IOException(String.format("setPosition failed. pos[%d] length[%d]", aPosition, data.length));
        }
        position = aPosition;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(final int aValidSize) {
        // Raising the limit past capacity grows the array to exactly that size, and the new bytes
        // are zero.
        if (aValidSize > data.length) {
            grow(aValidSize);
        }
        limit = aValidSize;
    }

    @SuppressWarnings("PMD.CompareObjectsWithEquals")
    private byte readRawByte() throws IOException {
        if (position >= limit) {
            throw new IOException(String.format("read failed. Position [%d] Length[%d]", position, limit));
        }
        byte[] array = data;
        // Advances before indexing, so the byte returned is the one at the old position.
        setPosition(position + 1);
        return array[position - 1];
    }

    public int readBytes(byte[] aBuffer) throws IOException {
        return readBytes(aBuffer, 0, aBuffer.length);
    }

    public int readBytes(final byte[] aBuffer, final int aIndex) throws IOException {
        return readBytes(aBuffer, aIndex, aBuffer.length - aIndex);
    }

    @SuppressWarnings("PMD.CompareObjectsWithEquals")
    public int readBytes(final byte[] aBuffer, final int aIndex, final int aByteCount) throws IOException {
        // Checks room in the destination first, then enough valid bytes here; on either failure
        // nothing is copied or moved.
        if (aBuffer.length < aIndex + aByteCount) {
            throw new IOException(String.format("Index out of bound. Index[%d] bufferLen[%d]", aIndex + aByteCount, aBuffer.length));
        }
        if (position + aByteCount > limit) {
            throw new IOException(String.format("Index out of bound. Internal buffer Index[%d] size[%d]", position + aByteCount, limit));
        }
        System.arraycopy(data, position, aBuffer, aIndex, aByteCount);
        setPosition(position + aByteCount);
        return aByteCount;
    }

    public void writeByte(int aByte) {
        try {
            // Grows only when the position has reached the end of the array, and then by
            // GROWTH_STEP bytes.
            if (position >= data.length) {
                grow(data.length + GROWTH_STEP);
            }
            data[position] = (byte) aByte;
            setPosition(position + 1);
            // Writing inside the valid range leaves the limit alone; only writing past it extends
            // the limit.
            if (position > limit) {
                setLimit(position);
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    public void writeBytes(final byte[] anInput, final int anOffset, final int aCount) throws IOException {
        if (anInput.length < anOffset + aCount) {
            throw new IOException(String.format("write failed. Index[%d] Length[%d]", anInput.length, anOffset + aCount));
        }
        // Grows to exactly position + aCount when that is at least the array length.
        ensureCapacity(position + aCount);
        System.arraycopy(anInput, anOffset, data, position, aCount);
        setPosition(position + aCount);
        // Unlike writeByte, this sets the limit to the new position even when it was further on,
        // so bytes after the written block stop counting as valid.
        setLimit(position);
    }

    public int skipBytes(final int aCount) throws IOException {
        int available = remaining();
        if (aCount > available) {
            throw new IOException(String.format("write failed. available[%d] count[%d]", available, aCount));
        }
        setPosition(position + aCount);
        return aCount;
    }

    public void ensureCapacity(final int minimumCapacity) {
        grow(minimumCapacity);
    }

    public byte[] toByteArray() {
        // Passes the whole backing array, including bytes past limit; getValidBytes returns only
        // the valid part.
        return ByteArrays.copy(data);
    }

    public int remaining() {
        return limit - position;
    }

    /**
     * Same effect as clear, without the checked exception.
     */
    public void reset() {
        try {
            setPosition(0);
            setLimit(0);
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    public void rewind() {
        try {
            setPosition(0);
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    private void initialize(final int anInitialCapacity) {
        try {
            setPosition(0);
            setLimit(0);
            grow(anInitialCapacity);
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    private synchronized void grow(final int minimumCapacity) {
        // An equal length still reallocates and copies; a smaller request is ignored, so the array
        // never shrinks.
        if (minimumCapacity < data.length) {
            return;
        }
        byte[] v = new byte[minimumCapacity];
        System.arraycopy(data, 0, v, 0, data.length);
        data = v;
    }

    public void clear() throws IOException {
        setLimit(0);
        setPosition(0);
    }

    private void fillBytes(final int count, final int aByte) throws IOException {
        int startPos = position;
        // Sets the limit to the end of the run, growing the array if needed, before filling;
        // skipBytes then moves the position there.
        setLimit(startPos + count);
        Arrays.fill(data, startPos, startPos + count, (byte) aByte);
        skipBytes(count);
    }

    public int putBytesAt(final byte[] source, final int anOffset, final int aCount) {
        // A count that is zero, negative or beyond source.length means the whole source; bytes are
        // always taken from source index 0.
        int count = (aCount > 0 && aCount <= source.length) ? aCount : source.length;
        // The block must end strictly before limit or nothing is written: with limit 10, anOffset
        // 4 and 6 bytes, 10 >= 10 gives 0. The position and limit never change.
        if (count + anOffset >= limit) {
            count = 0;
        }
        if (count > 0) {
            System.arraycopy(source, 0, data, anOffset, count);
        }
        return count;
    }

    @SuppressWarnings("PMD.CompareObjectsWithEquals")
    public void updateInt(int aVal, final int anOffset) throws IOException {
        // Throws an unchecked IndexOutOfBoundsException, while updateShort reports the same case
        // by returning false.
        if (anOffset < 0 || (anOffset + 4) > limit) {
            throw new IndexOutOfBoundsException(String.format("updateInt failed. offset[%d] size[%d]", anOffset, limit));
        }
        // The four bytes lie inside the valid range, so writeInt leaves the limit alone, and the
        // saved position is restored afterwards.
        int tmpPos = position;
        setPosition(anOffset);
        writeInt(aVal);
        setPosition(tmpPos);
    }

    public boolean updateShort(short val, int anOffset) throws IOException {
        if ((anOffset >= 0) && (anOffset + 2 <= limit)) {
            final int tmpPos = position;
            setPosition(anOffset);
            writeShort(val);
            setPosition(tmpPos);
            return true;
        }
        return false;
    }

    public void writeString(final String sText) throws IOException {
        // The prefix counts the terminator too: for "Hi" it is (2 + 1) * 2 = 6, followed by 4 text
        // bytes and 2 zero bytes. The prefix follows the endianness flag, while the text is always
        // little-endian.
        writeInt((sText.length() + 1) * CHAR_SIZE);
        byte[] bstr = sText.getBytes(Charset.forName(CHARSET_NAME));
        writeBytes2(bstr);
        writeShortValue(0);
    }

    public String readString() throws IOException {
        int byteCount = readInt();

        if (byteCount < 0 || byteCount > remaining()) {
            throw new IOException("Invalid length for string");
        }

        // A count of 0 gives an empty string, with no terminator to drop.
        if (byteCount < CHAR_SIZE) {
            return "";
        }

        // Decodes straight from the array and leaves out the two-byte terminator, then skips the
        // full count: with prefix 6 it decodes 4 bytes and moves 6.
        String s = new String(data, getPosition(), byteCount - CHAR_SIZE, Charset.forName(CHARSET_NAME));
        skipBytes(byteCount);
        return s;
    }

    public void writeFixedString(String val, int len) throws IOException {
        int byteLen = len * CHAR_SIZE;
        int bytesWritten = 0;

        if ((val != null) && (val.length() > 0)) {
            final byte[] str = val.getBytes(Charset.forName(CHARSET_NAME));
            // Longer text is cut to the field size: for len 4, "abcdef" encodes to 12 bytes, of
            // which 8 are written.
            bytesWritten = Math.min(str.length, byteLen);
            writeBytes(str, 0, bytesWritten);
        }
        // Pads with zero bytes up to len * 2; a null or empty val gives a field of all zeros.
        if (bytesWritten < byteLen) {
            fillBytes(byteLen - bytesWritten, 0);
        }
    }

    public String readFixedString(int len) throws IOException {
        int byteLen = len * CHAR_SIZE;

        if (byteLen > remaining()) {
            throw new EOFException("Not enough chars: " + byteLen);
        }

        byte[] src = data;
        int start = position;
        int endIndex;

        // Scans aligned two-byte units for the first 00 00 pair, which ends the text; bytes after
        // it are not decoded.
        for (endIndex = start; (endIndex + 1) < Math.min((start + byteLen), src.length);
             endIndex += CHAR_SIZE) {
            if ((src[endIndex] == 0) && (src[endIndex + 1] == 0)) {
                break;
            }
        }

        String s = new String(src, start, endIndex - start, Charset.forName(CHARSET_NAME));
        // Skips the whole field whatever length was decoded: a len 4 field holding "ab" decodes 4
        // bytes and moves 8.
        skipBytes(byteLen);
        return s;
    }

    public void writeBytes(final byte[] buffer) throws IOException {
        writeBytes2(buffer);
    }

    public byte[] readByteArray() throws IOException {
        int byteCount = readInt();
        // Checks the prefix against the remaining bytes before allocating, so a bad prefix fails
        // here and does not create an oversized array.
        if (byteCount < 0 || byteCount > remaining()) {
            throw new IOException("buffer is not enougth to hold binary");
        }
        byte[] byteArray = new byte[byteCount];
        readBytes(byteArray);
        return byteArray;
    }

    public void writeVarInt(int v) {
        while (true) {
            // Emits seven bits at a time, lowest group first: 300 gives 44 | 128 = 172, then v = 2
            // gives the last byte 2.
            int bits = v & VALUE_MASK;
            v = (v >> BITS_PER_GROUP) & VARINT_MAX_MASK;
            if (v == 0) {
                writeByte(bits);
                return;
            }
            writeByte(bits | CONTINUATION_BIT);
        }
    }

    public int readVarInt() throws IOException {
        int r = 0;
        // Seeded with the continuation bit so the loop reads at least one byte.
        byte b = (byte) CONTINUATION_BIT;

        for (int i = 0; ((b & CONTINUATION_BIT) != 0); ++i) {
            b = readRawByte();
            // Each group lands seven bits higher: reading 172 then 2 gives 44 | (2 << 7) = 300. A
            // stream with no final byte fails in readRawByte at the limit.
            r |= (b & VALUE_MASK) << (BITS_PER_GROUP * i);
        }
        return r;
    }

    /**
     * Same value as getPosition.
     */
    public final int getCursor() {
        return position;
    }

    public byte readByte() throws IOException {
        return readRawByte();
    }

    public synchronized void writeBoolean(boolean aValue) {
        writeByte(aValue ? 1 : 0);
    }

    public void writeBytesSafe(final byte[] byteArray, final int offset, final int length) throws IOException {
        writeBytes(byteArray, offset, length);
    }

    public byte[] getValidBytes() {
        // Copies from index 0, not from the offset where a wrapped buffer started.
        byte[] bytes = new byte[limit];
        System.arraycopy(data, 0, bytes, 0, limit);
        return bytes;
    }

    public boolean canReadInt() {
        // True when four valid bytes remain, enough for readInt.
        return position + Integer.BYTES <= limit;
    }

    public void writeSizedBytes(final byte[] bs, int offset, int length) throws IOException {
        // Writes a length prefix and then the bytes, the layout readByteArray reads back.
        writeInt(length);
        writeBytes(bs, offset, length);
    }

    public void writeSizedBytes(final byte[] bs) throws IOException {
        writeSizedBytes(bs, 0, bs.length);
    }

    /**
     * Consumes one length-prefixed array at this buffer's position and copies only its bytes,
     * without the prefix, into a new buffer rewound to 0. The new buffer is big-endian whatever
     * this one uses. On failure the error is logged and a possibly empty buffer is returned.
     */
    public DataBuffer duplicate() {
        DataBuffer newBuff = new DataBuffer();
        try {
            byte[] byteArray = readByteArray();
            newBuff.writeBytesSafe(byteArray, 0, byteArray.length);
        } catch (IOException e) {
            DataBuffer.LOG.error("readBuffer failed", e);
        }
        newBuff.rewind();
        return newBuff;
    }

    /**
     * Write max 32bit sized buffer.
     */

    public void writeBuffer(DataBuffer data) throws IOException {
        // Copies the other buffer's bytes from 0 to its limit, ignoring its position and leaving
        // it unmoved; writeBuffer2 does the same.
        writeSizedBytes(data.data, 0, data.limit);
    }

    public void writeBuffer2(DataBuffer data) throws IOException {
        writeSizedBytes(data.data, 0, data.limit);
    }

    /**
     * Reads in the order writeLong writes: the first int read, written from lowInt, is passed as
     * toLong's second argument.
     */
    public long readLong() throws IOException {
        int firsrPart = readInt();
        int secondPart = readInt();
        return LongConverter.toLong(secondPart, firsrPart);
    }

    public void writeLong(long val) {
        int firsrPart = LongConverter.lowInt(val);
        int secondPart = LongConverter.highInt(val);
        writeInt(firsrPart);
        writeInt(secondPart);
    }

    /**
     * Writes only the int from LongConverter.lowInt, 4 bytes instead of the 8 that writeLong
     * writes.
     */
    public void writeLongCompact(long val) {
        int firsrPart = LongConverter.lowInt(val);
        writeInt(firsrPart);
    }

    public void writeShortValue(final int aInput) {
        writeShort(aInput);
    }

    public void writeDouble(final double val) {
        long longVal = Double.doubleToRawLongBits(val);
        // Low 32 bits first, then high: 1.0 has raw bits 0x3FF0000000000000 and writes the ints 0
        // and 0x3FF00000.
        int firsrPart = (int) (longVal & UINT_MASK);
        int secondPart = (int) ((longVal & HIGH_INT_MASK) >> INT_BITS);
        writeInt(firsrPart);
        writeInt(secondPart);
    }

    public void writeFloat(final float val) {
        int intValue = Float.floatToRawIntBits(val);
        writeInt(intValue);
    }

    /*
     In big-endian mode the most significant byte comes first.
     e.g. if corresponding integer is 0xF0D10203
          then bytes would be 0xF0, 0xD1, 0x02, 0x03
     */
    public void writeInt(int val) {
        // The lowest byte goes in slot 0; in little-endian mode 0xF0D10203 is written as 0x03,
        // 0x02, 0xD1, 0xF0.
        int bytes[] = new int[4];
        bytes[0] = val & BYTE_MASK;
        bytes[1] = (Integer.rotateRight(val, BYTE_BITS)) & BYTE_MASK;
        bytes[2] = (Integer.rotateRight(val, BYTE_BITS * 2)) & BYTE_MASK;
        bytes[3] = (Integer.rotateRight(val, BYTE_BITS * 3)) & BYTE_MASK;

        if (bigEndian) {
            writeByte(bytes[3]);
            writeByte(bytes[2]);
            writeByte(bytes[1]);
            writeByte(bytes[0]);
        } else {
            writeByte(bytes[0]);
            writeByte(bytes[1]);
            writeByte(bytes[2]);
            writeByte(bytes[3]);
        }
    }

    public void writeShort(final int aValue) {
        int bytes[] = new int[2];
        bytes[0] = aValue & BYTE_MASK;
        bytes[1] = (Integer.rotateRight(aValue, BYTE_BITS)) & BYTE_MASK;

        if (bigEndian) {
            writeByte(bytes[1]);
            writeByte(bytes[0]);
        } else {
            writeByte(bytes[0]);
            writeByte(bytes[1]);
        }
    }

    public int readInt() throws IOException {
        int[] b = new int[4];
        b[0] = readRawByte() & BYTE_MASK;
        b[1] = readRawByte() & BYTE_MASK;
        b[2] = readRawByte() & BYTE_MASK;
        b[3] = readRawByte() & BYTE_MASK;

        // Multiplying by 256 overflows exactly as shifting does, so bytes F0 D1 02 03 read
        // big-endian give the negative int 0xF0D10203.
        return bigEndian ? (((b[0] * BYTE_RANGE + b[1]) * BYTE_RANGE + b[2]) * BYTE_RANGE + b[3]) : b[0]
                + ((((b[3] * BYTE_RANGE) + b[2]) * BYTE_RANGE + b[1]) * BYTE_RANGE);
    }

    public short readShort() throws IOException {
        int[] b = new int[2];
        b[0] = readRawByte() & BYTE_MASK;
        b[1] = readRawByte() & BYTE_MASK;
        // Masked to 16 bits and then cast, so the sign comes back: bytes FF FE read big-endian
        // give -2.
        return (short) (bigEndian ? (b[0] * BYTE_RANGE + b[1]) & SHORT_MASK : (b[1] * BYTE_RANGE + b[0]) & SHORT_MASK);
    }

    public synchronized void writeBytes2(byte[] bytes) throws IOException {
        writeBytes(bytes, 0, bytes.length);
    }

    /**
     * Any nonzero byte reads as true, while writeBoolean writes only 1 or 0.
     */
    public boolean readBoolean() throws IOException {
        return readRawByte() != 0;
    }

    public int readUnsignedShort() throws IOException {
        // Always big-endian whatever the flag, and never negative: bytes FF FE give 65534.
        int byte1 = readRawByte() & BYTE_MASK;
        int byte2 = readRawByte() & BYTE_MASK;
        return ((byte1 << BYTE_BITS) + byte2) & SHORT_MASK;
    }

    public void appendBuffer(final DataBuffer buffer) throws IOException {
        // Capacity is reserved from limit, while the copy lands at the current position.
        ensureCapacity(limit + buffer.limit);
        writeBytes(buffer.data, 0, buffer.limit);
    }

    public byte[] getData() {
        // Returns the backing array itself, often longer than limit; changes made through it are
        // seen by this buffer.
        return data;
    }

    public boolean contentEquals(DataBuffer buffer) {
        if (buffer == null) {
            return false;
        }

        if (limit != buffer.limit) {
            return false;
        }

        // Needs equal limits, then compares the bytes from index FLAG_DATA (8) up to limit.
        // The first eight bytes are skipped.
        int from = Math.min(FLAG_DATA, limit);
        return Arrays.equals(Arrays.copyOfRange(data, from, limit),
                Arrays.copyOfRange(buffer.data, from, buffer.limit));
    }

    public static DataBuffer wrap(final byte[] aBuffer, final int anOffset, final int aCount) {
        // The result shares aBuffer and starts reading at anOffset.
        return FACTORY.create(aBuffer, anOffset, aCount);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // Never returns normally; the RuntimeException return type lets callers write throw
        // sneakyThrow(e) so the compiler sees that branch end.
        throw (T) thrown;
    }

    public static final class BufferFactory {
        /**
         * Private, so the static FACTORY is the only instance.
         */
        private BufferFactory() {
        }

        public DataBuffer create(final byte[] aBuffer,
                                   final int anOffset,
                                   final int aCount) {
            return new DataBuffer(true, aBuffer, anOffset, aCount);
        }
    }
}
