/*
 * Null-safe helper that closes a Cursor2 only when it exists and is still open.
 */
package net.quaritor.mobicontrol.storage;

import net.quaritor.mobicontrol.database.Cursor2;

public final class StreamUtils {
    private StreamUtils() {
    }

    public static void closeIfOpen(Cursor2 is) {
        if (is != null && !is.isClosed()) {
            is.close();
        }
    }
}
