package net.quaritor.mobicontrol.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stream helpers.
 */
public final class IoUtils {

    private static final int BUFFER_SIZE = 8192;

    private IoUtils() {
    }

    /**
     * Closes the resource, ignoring null and any IOException.
     */
    public static void closeQuietly(final Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (final IOException ignored) {
            // nothing to do
        }
    }

    /**
     * Copies everything from in to out; neither stream is closed. Returns the number of bytes.
     */
    public static long copy(final InputStream in, final OutputStream out) throws IOException {
        final byte[] buffer = new byte[BUFFER_SIZE];
        long total = 0;
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
            total += read;
        }
        out.flush();
        return total;
    }

    public static void copyFile(final String sourcePath, final String destinationPath) throws IOException {
        copyToFile(sourcePath, new File(destinationPath));
    }

    /**
     * Copies the file at sourcePath to destination, replacing its content.
     */
    public static void copyToFile(final String sourcePath, final File destination) throws IOException {
        try (InputStream in = new FileInputStream(sourcePath);
             OutputStream out = new FileOutputStream(destination)) {
            copy(in, out);
        }
    }

    /**
     * Reads the whole stream as text in the given charset; the stream is not closed.
     */
    public static String readToString(final InputStream in, final String encoding) throws IOException {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        copy(in, bytes);
        return bytes.toString(encoding);
    }

    /**
     * Reads the whole stream as UTF-8 and splits it on the separator; a trailing separator gives
     * no empty last line.
     */
    public static List<String> readLines(final InputStream in, final String separator) throws IOException {
        final String text = readToString(in, StandardCharsets.UTF_8.name());
        final List<String> lines = new ArrayList<>();
        int start = 0;
        while (start < text.length()) {
            int end = text.indexOf(separator, start);
            if (end < 0) {
                end = text.length();
            }
            lines.add(text.substring(start, end));
            start = end + separator.length();
        }
        return lines;
    }
}
