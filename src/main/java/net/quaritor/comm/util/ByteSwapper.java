package net.quaritor.comm.util;

/**
 * Reverses the byte order of an int (the message header keeps the plain body length in this order).
 */
public final class ByteSwapper {

    public static final ByteSwapper INSTANCE = new ByteSwapper();

    private ByteSwapper() {
    }

    public int swapBytes(final int value) {
        return Integer.reverseBytes(value);
    }
}
