package net.quaritor.mobicontrol.scheduler;

import android.content.Context;

import com.google.inject.Inject;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.quaritor.mobicontrol.eventlog.EventMessage;
import net.quaritor.mobicontrol.journal.JournalEntry;
import net.quaritor.mobicontrol.journal.JournalEntryType;
import net.quaritor.mobicontrol.journal.JournalListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Journal kept in memory, newest last, holding the latest {@link #MAX_ENTRIES} entries.
 */
public class CoreTaskSchedulerImpl implements CoreTaskScheduler {

    static final int MAX_ENTRIES = 500;

    private static final Logger LOG = LoggerFactory.getLogger(CoreTaskSchedulerImpl.class);

    private final Context context;
    private final Deque<JournalEntry> entries = new ArrayDeque<>();
    private final List<JournalListener> listeners = new CopyOnWriteArrayList<>();

    @Inject
    public CoreTaskSchedulerImpl(final Context context) {
        this.context = context;
    }

    @Override
    public void info(final String message) {
        add(JournalEntryType.EVENT_LOG_INFO, message, new Date());
    }

    @Override
    public void warn(final String message) {
        add(JournalEntryType.EVENT_LOG_WARNING, message, new Date());
    }

    @Override
    public void error(final String message) {
        add(JournalEntryType.EVENT_LOG_ERROR, message, new Date());
    }

    @Override
    public void schedule(final EventMessage event) {
        add(toEntryType(event.getType().name()), event.getMessage(), event.getTime());
    }

    @Override
    public void log(final int messageId) {
        info(context.getString(messageId));
    }

    @Override
    public synchronized Collection<JournalEntry> getEntries() {
        return new ArrayList<>(entries);
    }

    @Override
    public void addListener(final JournalListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(final JournalListener listener) {
        listeners.remove(listener);
    }

    private void add(final JournalEntryType type, final String message, final Date time) {
        final JournalEntry entry = new JournalEntry(type, message, time);
        synchronized (this) {
            entries.addLast(entry);
            while (entries.size() > MAX_ENTRIES) {
                entries.removeFirst();
            }
        }
        LOG.info("[{}] {}", type, message);
        for (final JournalListener listener : listeners) {
            listener.onEntryAdded(entry);
        }
    }

    private static JournalEntryType toEntryType(final String name) {
        for (final JournalEntryType type : JournalEntryType.values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return JournalEntryType.EVENT_LOG_INFO;
    }
}
