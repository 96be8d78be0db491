package net.quaritor.mobicontrol.journal;

/**
 * Kind of a journal entry.
 */
public enum JournalEntryType {
    EVENT_LOG_INFO,
    EVENT_LOG_WARNING,
    EVENT_LOG_ERROR
}
