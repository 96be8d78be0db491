package net.quaritor.mobicontrol.afw.cope;

import android.os.ParcelFileDescriptor;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

import net.quaritor.mobicontrol.cope.CopePluginManager;
import net.quaritor.mobicontrol.util.IoUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ParcelFileCopier {
    private static final Logger logger = LoggerFactory.getLogger(ParcelFileCopier.class);
    private static final int bufferSize = 1024;

    private ParcelFileCopier() {
    }

    /**
     * Copy the content of the source file to the descriptor opened for the destination path.
     *
     * @param pluginManager
     *            {@link CopePluginManager} instance
     * @param fromPath
     *            from path of source content
     * @param toPath
     *            to path of destination content
     * @throws IOException if the descriptor or the source file cannot be opened, or the copy fails
     */
    public static void copyFileToParcel(final CopePluginManager pluginManager, final String fromPath, final String toPath)
        throws IOException {
        // The destination descriptor is opened before the source file. A null descriptor ends the
        // copy with an IOException before anything is read.
        final ParcelFileDescriptor fileDescriptor = pluginManager.openPluginDescriptor(toPath);
        if (fileDescriptor == null) {
            logger.error("ParcelFileDescriptor is NULL");
            throw new IOException("ParcelFileDescriptor is NULL");
        }
        final FileInputStream readStream;
        try {
            readStream = openFileStream(fromPath);
        } catch (final IOException e) {
            IoUtils.closeQuietly(fileDescriptor);
            throw e;
        }
        final OutputStream outputStream = new ParcelFileDescriptor.AutoCloseOutputStream(fileDescriptor);

        // Copies in 1024-byte chunks. For example, a 2500-byte file is written as 1024, 1024 and
        // 452 bytes.
        final byte[] bufferArray = new byte[bufferSize];
        try {
            int read = readStream.read(bufferArray);
            // read returns -1 at end of file, which ends the loop.
            while (read > 0) {
                outputStream.write(bufferArray, 0, read);
                read = readStream.read(bufferArray);
            }
        } finally {
            // Closing the AutoCloseOutputStream also closes the descriptor. Quiet closes keep a
            // close failure from hiding a copy exception.
            IoUtils.closeQuietly(readStream);
            IoUtils.closeQuietly(outputStream);
        }
    }

    private static FileInputStream openFileStream(final String fromPath) throws IOException {
        try {
            return new FileInputStream(fromPath);
        } catch (final FileNotFoundException e) {
            // A missing source file becomes an IOException, so callers handle a single exception
            // type.
            logger.error("File not found {}", fromPath, e);
            throw new IOException("File not found", e);
        }
    }
}
