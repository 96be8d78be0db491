package net.quaritor.mobicontrol.scheduler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import net.quaritor.mobicontrol.eventlog.EventMessage;
import net.quaritor.mobicontrol.eventlog.EventType;
import net.quaritor.mobicontrol.journal.JournalEntry;
import net.quaritor.mobicontrol.journal.JournalEntryType;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The agent's event journal: the newest entries are kept, listeners hear each one, and entries
 * mirrored from elsewhere keep their kind and time.
 */
public class CoreTaskSchedulerImplTest {

    @Test
    public void journalKeepsTheNewestEntriesAndTellsListeners() {
        CoreTaskSchedulerImpl journal = new CoreTaskSchedulerImpl(null);
        List<JournalEntry> heard = new ArrayList<>();
        journal.addListener(heard::add);

        for (int i = 0; i < CoreTaskSchedulerImpl.MAX_ENTRIES + 2; i++) {
            journal.info("entry " + i);
        }
        journal.notifyError("failed");

        List<JournalEntry> entries = new ArrayList<>(journal.getEntries());
        assertEquals(CoreTaskSchedulerImpl.MAX_ENTRIES, entries.size());
        assertEquals("entry 3", entries.get(0).getMessage());
        assertEquals(JournalEntryType.EVENT_LOG_ERROR, entries.get(entries.size() - 1).getType());
        assertEquals(CoreTaskSchedulerImpl.MAX_ENTRIES + 3, heard.size());
    }

    @Test
    public void mirroredEventKeepsItsKindAndTime() {
        CoreTaskSchedulerImpl journal = new CoreTaskSchedulerImpl(null);

        journal.schedule(new EventMessage(EventType.EVENT_LOG_WARNING, new Date(5000L),
                TimeZone.getTimeZone("UTC"), "from the work profile"));

        JournalEntry entry = journal.getEntries().iterator().next();
        assertEquals(JournalEntryType.EVENT_LOG_WARNING, entry.getType());
        assertEquals(5000L, entry.getTimestamp().getTime());
    }
}
