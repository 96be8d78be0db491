package net.quaritor.mobicontrol.util;

import java.io.File;

/**
 * A file handed out by the agent's FileSystem; it is the same path as the File it was made from.
 */
public class FileResource extends File {

    public FileResource(final File file) {
        super(file.getPath());
    }
}
