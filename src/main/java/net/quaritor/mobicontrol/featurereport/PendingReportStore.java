/*
 * Keeps the IDs of the report batch that was last sent and is still awaiting acknowledgement, in a
 * preferences store laid out as a "count" entry plus "id0" to "idN-1". A one-permit semaphore
 * guards it: runExclusive gives up at once if the permit is taken, takeReportIds waits for it, and
 * saveReportIds writes only while the permit is held. ReportSender saves IDs inside its send task
 * and takes them when the server acknowledges.
 */
package net.quaritor.mobicontrol.featurereport;

import com.google.inject.Inject;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.Callable;
import java.util.concurrent.Semaphore;

import net.quaritor.mobicontrol.util.PreferencesEditor;
import net.quaritor.mobicontrol.util.Preferences;
import net.quaritor.mobicontrol.util.PreferencesFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class for storing IDs of pending feature reports.
 */
public class PendingReportStore {
    private static final String WAITING_KEY = "ds_report_waiting";
    private static final Logger LOG = LoggerFactory.getLogger(PendingReportStore.class);
    private final Preferences store;
    private final Semaphore semaphore;

    @Inject
    public PendingReportStore(PreferencesFactory factory) {
        store = factory.getPreferences(WAITING_KEY);
        semaphore = new Semaphore(1);
    }

    /**
     * Non-blocking: returns false without running the task when the permit is held elsewhere, and
     * also when the task throws, because the exception is logged and swallowed; once acquired, the
     * permit is always released.
     */
    boolean runExclusive(Callable<Boolean> task) {
        if (semaphore.tryAcquire()) {
            try {
                return task.call();
            } catch (Exception e) {
                LOG.error("Exception in callable: ", e);
            } finally {
                semaphore.release();
            }
        }

        return false;
    }

    public void saveReportIds(Collection<String> reportIds) {
        // Writes only while the permit is held, as it is inside runExclusive; called outside a
        // locked section it stores nothing.
        if (semaphore.availablePermits() == 0) {
            PreferencesEditor editor = new PreferencesEditor(true);

            // The count bounds later reads, so any older id entries beyond it are ignored.
            // Example: saving {"a","b"} writes count=2, id0 and id1.
            editor.putInt("count", reportIds.size());
            //CHECKSTYLE:OFF MagicNumber
            int i = 0;
            //CHECKSTYLE:ON MagicNumber
            for (String id : reportIds) {
                editor.putString("id" + i, id);
                i++;
            }

            store.apply(editor);
        }
    }

    /**
     *
     * @return waiting report ids and clears stored waiting idCollection list
     */
    public Collection<String> takeReportIds() {
        // Load and clear run under one permit, so no save can slip in between them; if either step
        // throws, an empty set is returned.
        return runLocked(new Callable<Collection<String>>() {
            @Override
            public Collection<String> call() {
                Collection<String> reportIds = loadReportIds();

                clearStore();

                return reportIds;
            }
        }, Collections.<String>emptySet());
    }

    public boolean hasNoReports() {
        return (store.getInt("count", 0) == 0);
    }

    public Collection<String> loadReportIds() {
        // The HashSet drops duplicate IDs; missing entries read as the empty string and are
        // removed afterwards.
        Collection<String> reportIds = new HashSet<>();
        final int reportCount = store.getInt("count", 0);
        for (int i = 0; i < reportCount; i++) {
            reportIds.add(store.getString("id" + i, ""));
        }

        reportIds.remove("");

        return reportIds;
    }

    public void clearStore() {
        store.apply(new PreferencesEditor(true));
    }

    /**
     * Blocks until the permit is free and ignores interrupts, unlike runExclusive.
     */
    private <T> T runLocked(Callable<T> function, T defaultReturnValue) {
        semaphore.acquireUninterruptibly();
        try {
            return function.call();
        } catch (Exception e) {
            LOG.error("Failed to run code locked", e);

            return defaultReturnValue;
        } finally {
            semaphore.release();
        }
    }
}
