package net.quaritor.mobicontrol.afw.cope;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.cope.CopeService;
import net.quaritor.mobicontrol.task.CoreTaskScheduler;

/**
 * Registers the COPE notifier with the scheduler on construction.
 */
@Singleton
public class CopeInitializer {

    private final CopeService notifier;
    private final CopeActionExecutor actionHandler;

    private final CoreTaskScheduler sink;

    @Inject
    CopeInitializer(
            final CopeService notifier,
            final CopeActionExecutor actionHandler,
            final CoreTaskScheduler sink
    ) {
        this.notifier = notifier;
        this.actionHandler = actionHandler;
        this.sink = sink;

        initialize();
    }

    /**
     * Registers the notifier via {@link CopeActionExecutor}, so only on COPE devices.
     */
    private void initialize() {
        actionHandler.execute(() -> registerNotifier());
    }

    private void registerNotifier() {
        sink.register(notifier::sendMessage);
    }

}
