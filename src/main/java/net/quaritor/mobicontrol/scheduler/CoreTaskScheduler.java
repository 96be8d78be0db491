package net.quaritor.mobicontrol.scheduler;

import androidx.annotation.StringRes;

import java.util.Collection;

import net.quaritor.mobicontrol.eventlog.EventMessage;
import net.quaritor.mobicontrol.journal.JournalEntry;
import net.quaritor.mobicontrol.journal.JournalListener;

/**
 * The agent's event journal: the user-visible log of what the agent did (shown on the event log
 * screen). Entries are informational, warnings or errors; listeners hear of each new entry.
 * The other names the callers use are the same three kinds of entry.
 */
public interface CoreTaskScheduler {

    void info(String message);

    void warn(String message);

    void error(String message);

    /**
     * Adds an entry made elsewhere, e.g. one mirrored from the work profile.
     */
    void schedule(EventMessage event);

    void log(@StringRes int messageId);

    Collection<JournalEntry> getEntries();

    void addListener(JournalListener listener);

    void removeListener(JournalListener listener);

    default void logEvent(final String message) {
        info(message);
    }

    default void logInfo(final String message) {
        info(message);
    }

    default void logMessage(final String message) {
        info(message);
    }

    default void postMessage(final String message) {
        info(message);
    }

    default void showMessage(final String message) {
        info(message);
    }

    default void schedule(final String message) {
        info(message);
    }

    default void logWarning(final String message) {
        warn(message);
    }

    default void logError(final String message) {
        error(message);
    }

    default void notifyError(final String message) {
        error(message);
    }
}
