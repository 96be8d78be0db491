package net.quaritor.mobicontrol.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/**
 * Binary field buffer: values are written in order and read back in the same order. Strings
 * may be null. Reading past the end throws UncheckedIOException.
 */
public class StreamWorker {

    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);
    private DataInputStream in;

    public StreamWorker() {
    }

    /**
     * A worker that reads the given bytes (as returned by {@link #toByteArray()}).
     */
    public StreamWorker(final byte[] data) {
        bytes.write(data, 0, data.length);
    }

    public void writeString(final String value) {
        try {
            out.writeBoolean(value != null);
            if (value != null) {
                final byte[] utf8 = value.getBytes(StandardCharsets.UTF_8);
                out.writeInt(utf8.length);
                out.write(utf8);
            }
        } catch (final IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void writeInt(final int value) {
        try {
            out.writeInt(value);
        } catch (final IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void writeBoolean(final boolean value) {
        try {
            out.writeBoolean(value);
        } catch (final IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String readString() {
        try {
            if (!input().readBoolean()) {
                return null;
            }
            final byte[] utf8 = new byte[input().readInt()];
            input().readFully(utf8);
            return new String(utf8, StandardCharsets.UTF_8);
        } catch (final IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int readInt() {
        try {
            return input().readInt();
        } catch (final IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public boolean readBoolean() {
        try {
            return input().readBoolean();
        } catch (final IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Everything written so far.
     */
    public byte[] toByteArray() {
        return bytes.toByteArray();
    }

    private DataInputStream input() {
        if (in == null) {
            in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        }
        return in;
    }
}
