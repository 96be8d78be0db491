package net.quaritor.mobicontrol.packager.archive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import net.quaritor.mobicontrol.environment.AgentEnvironment;
import net.quaritor.mobicontrol.macros.KeyHolder;

/**
 * Reads a deflate-compressed data block.
 */
class CompressedPackageFile extends PackageContents {
    private static final int BUFFER_SIZE = 8192;

    CompressedPackageFile(final RandomAccessFile file, final PackageHeader header, final AgentEnvironment envInfo, final KeyHolder keyHolder) {
        super(file, header, envInfo, keyHolder);
    }

    @Override
    public byte[] readData(final RandomAccessFile file) throws IOException, DataFormatException {
        final byte[] compressed = new byte[getHeader().getDataLength()];
        file.readFully(compressed);
        final Inflater inflater = new Inflater();
        try {
            inflater.setInput(compressed);
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[BUFFER_SIZE];
            while (!inflater.finished()) {
                final int count = inflater.inflate(buffer);
                if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    throw new DataFormatException("Truncated package data");
                }
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            inflater.end();
        }
    }
}
