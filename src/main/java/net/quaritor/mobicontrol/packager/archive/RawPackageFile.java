/*
 * Package contents variant whose data section is read as stored, with no decoding step.
 */
package net.quaritor.mobicontrol.packager.archive;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.DataFormatException;

import net.quaritor.mobicontrol.environment.AgentEnvironment;
import net.quaritor.mobicontrol.macros.KeyHolder;

class RawPackageFile extends PackageContents {
    RawPackageFile(final RandomAccessFile file, final PackageHeader header, final AgentEnvironment envInfo, final KeyHolder keyHolder) {
        super(file, header, envInfo, keyHolder);
    }

    @Override
    public byte[] readData(final RandomAccessFile file) throws IOException, DataFormatException {
        // Reads exactly getDataLength() bytes from the file's current position; readFully throws
        // EOFException if the file ends first, and this override never throws DataFormatException.
        final byte[] data = new byte[getHeader().getDataLength()];
        file.readFully(data);
        return data;
    }

}
