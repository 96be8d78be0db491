package net.quaritor.mobicontrol.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens a resource bundled with the agent by name. The caller closes the stream.
 */
public interface StreamResourceAccessor {
    InputStream openStream(String name) throws IOException;
}
