package net.quaritor.mobicontrol.afw.cope;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.cope.CopeService;
import net.quaritor.mobicontrol.eventlog.EventMessage;
import net.quaritor.mobicontrol.eventlog.EventType;
import net.quaritor.mobicontrol.journal.JournalEntry;
import net.quaritor.mobicontrol.scheduler.CoreTaskScheduler;

import java.util.TimeZone;

/**
 * Registers the COPE notifier with the journal on construction: each new entry is mirrored to the
 * profile agent.
 */
@Singleton
public class CopeInitializer {

    private final CopeService notifier;
    private final CopeActionExecutor actionHandler;

    private final CoreTaskScheduler eventLog;

    @Inject
    CopeInitializer(
            final CopeService notifier,
            final CopeActionExecutor actionHandler,
            final CoreTaskScheduler eventLog
    ) {
        this.notifier = notifier;
        this.actionHandler = actionHandler;
        this.eventLog = eventLog;

        initialize();
    }

    /**
     * Registers the notifier via {@link CopeActionExecutor}, so only on COPE devices.
     */
    private void initialize() {
        actionHandler.execute(() -> registerNotifier());
    }

    private void registerNotifier() {
        eventLog.addListener(this::mirror);
    }

    private void mirror(final JournalEntry entry) {
        notifier.isAppFiltered(new EventMessage(EventType.valueOf(entry.getType().name()), entry.getTimestamp(),
                TimeZone.getDefault(), entry.getMessage()));
    }

}
