package net.quaritor.comm.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.Deflater;
import java.util.zip.InflaterInputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Compression of message bodies (zlib deflate stream).
 */
public final class CommCompression {

    private static final Logger LOG = LoggerFactory.getLogger(CommCompression.class);
    private static final int CHUNK = 4096;

    private CommCompression() {
    }

    public static byte[] compress(final byte[] data, final int offset, final int length) {
        final Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
        try {
            deflater.setInput(data, offset, length);
            deflater.finish();
            final ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(length / 2, 16));
            final byte[] chunk = new byte[CHUNK];
            while (!deflater.finished()) {
                final int n = deflater.deflate(chunk);
                out.write(chunk, 0, n);
            }
            return out.toByteArray();
        } finally {
            deflater.end();
        }
    }

    /**
     * @return the inflated bytes, or null when the stream is not a valid compressed body
     */
    public static byte[] decompress(final InputStream input) {
        try (InflaterInputStream in = new InflaterInputStream(input)) {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] chunk = new byte[CHUNK];
            int n;
            while ((n = in.read(chunk)) != -1) {
                out.write(chunk, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            LOG.error("decompress failed", e);
            return null;
        }
    }
}
