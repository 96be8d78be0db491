/*
 * Stores one file per instance through a single RandomAccessFile opened in read-write mode, which
 * creates the file if it is absent. Path arguments are ignored after open, so each saver needs its
 * own instance.
 */
package net.quaritor.comm.transfer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class RandomAccessFileStore implements FileStore {

    private static final String MODE = "rw";
    private RandomAccessFile file;

    @Override
    public void open(String path) throws FileNotFoundException {
        // A repeated open reuses the existing handle, which lets the saver call open for every
        // block.
        if (file == null)
            this.file = new RandomAccessFile(path, MODE);

    }

    @Override
    public void write(String path, long position, byte[] data, int startIndex, int endIndex)
            throws IOException {
        file.seek(position);
        // endIndex is an exclusive end, not a length: the saver passes 0 and the payload size, so
        // the payload size in bytes is written.
        file.write(data, startIndex, endIndex - startIndex);
    }

    @Override
    public void sync2(String path) throws IOException {
        file.getFD().sync();
    }

    @Override
    public void close(String path) throws IOException {
        // A second close does nothing, since the handle is cleared after the first.
        if (file != null) {
            this.file.close();
            this.file = null;
        }
    }
}
