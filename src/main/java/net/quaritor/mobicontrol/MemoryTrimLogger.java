/*
 * Static helper that logs a memory trim level at debug, telling foreground trim levels apart from
 * those for a process in the LRU list. Other levels log nothing.
 */
package net.quaritor.mobicontrol;

import android.content.ComponentCallbacks2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class MemoryTrimLogger {

    private static final Logger LOGGER = LoggerFactory.getLogger(MemoryTrimLogger.class);

    private MemoryTrimLogger() {
    }

    public static void logTrimLevel(int level, String processName) {
        // Foreground means RUNNING_MODERATE up to, but not including, UI_HIDDEN. UI_HIDDEN itself
        // is below BACKGROUND, so it matches neither branch and is not logged.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE && level < ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {

            LOGGER.debug("{} is running in foreground and trim level is {}", processName, level);

        } else if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {

            LOGGER.debug("{} is in LRU list and trim level is {}", processName, level);

        }
    }
}
