package net.quaritor.comm.util;

import java.util.Arrays;

/**
 * Byte array helpers for the wire buffers.
 */
public final class ByteArrays {

    private ByteArrays() {
    }

    /**
     * Returns a copy of the whole array (null stays null).
     */
    public static byte[] copy(final byte[] source) {
        return source == null ? null : Arrays.copyOf(source, source.length);
    }
}
