package net.quaritor.comm.transfer;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 *This encapsulates logic for actually storing files used by file saver.
 **/
public interface FileStore {
    void open(String path) throws FileNotFoundException;

    void write(String path, long position, byte[] data, int startIndex, int endIndex) throws IOException;

    void sync2(String path) throws IOException;

    void close(String path) throws IOException;
}
