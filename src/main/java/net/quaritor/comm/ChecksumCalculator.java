package net.quaritor.comm;

/**
 * 16-bit frame checksum (CRC-16/CCITT-FALSE: polynomial 0x1021, initial value 0xFFFF) over a
 * serialized message whose checksum field is zero.
 */
public final class ChecksumCalculator {

    private static final int INITIAL = 0xFFFF;
    private static final int POLYNOMIAL = 0x1021;
    private static final int TOP_BIT = 0x8000;
    private static final int SHORT_MASK = 0xFFFF;

    private ChecksumCalculator() {
    }

    public static short compute(final byte[] data, final int offset, final int length) {
        int crc = INITIAL;
        for (int i = offset; i < offset + length; i++) {
            crc ^= (data[i] & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & TOP_BIT) != 0 ? (crc << 1) ^ POLYNOMIAL : crc << 1;
            }
            crc &= SHORT_MASK;
        }
        return (short) crc;
    }
}
