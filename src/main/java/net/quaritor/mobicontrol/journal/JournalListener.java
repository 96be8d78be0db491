package net.quaritor.mobicontrol.journal;

/**
 * Hears of each entry added to the journal.
 */
public interface JournalListener {

    void onEntryAdded(JournalEntry entry);
}
