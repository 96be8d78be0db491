package net.quaritor.mobicontrol.journal;

import java.text.DateFormat;
import java.util.Date;

/**
 * One entry of the agent's journal.
 */
public class JournalEntry {

    private final JournalEntryType type;
    private final String message;
    private final Date timestamp;

    public JournalEntry(final JournalEntryType type, final String message, final Date timestamp) {
        this.type = type;
        this.message = message;
        this.timestamp = new Date(timestamp.getTime());
    }

    public JournalEntryType getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public Date getTimestamp() {
        return new Date(timestamp.getTime());
    }

    /**
     * The time of day in the default locale's short form.
     */
    public String getFormattedTime() {
        return DateFormat.getTimeInstance(DateFormat.SHORT).format(timestamp);
    }
}
