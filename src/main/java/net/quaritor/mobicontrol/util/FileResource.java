package net.quaritor.mobicontrol.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A file handed out by the agent's FileSystem; it is the same path as the File it was made from.
 */
public class FileResource extends File {
    private static final Logger LOGGER = LoggerFactory.getLogger(FileResource.class);

    public FileResource(final File file) {
        super(file.getPath());
    }

    /**
     * True when the file is missing or holds no bytes.
     */
    public boolean isEmpty() {
        return !isFile() || length() == 0;
    }

    /**
     * Copies the contents over the destination; false when it cannot be done.
     */
    public boolean copyTo(final File destination) {
        try {
            Files.copy(toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (final IOException e) {
            LOGGER.warn("cannot copy {} to {}", this, destination, e);
            return false;
        }
    }
}
