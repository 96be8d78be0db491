package net.quaritor.mobicontrol.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens a file of the app's assets by name. The caller closes the stream.
 */
public interface AssetSource {
    InputStream open(String fileName) throws IOException;
}
