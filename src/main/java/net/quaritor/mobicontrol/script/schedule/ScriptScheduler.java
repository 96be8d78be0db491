package net.quaritor.mobicontrol.script.schedule;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.script.ScriptFileExecutor;

/**
 * Runs script files of the agent's script folder at set times: once, or again every interval.
 */
public class ScriptScheduler {

    private final ScriptFileExecutor scriptFileExecutor;
    private final Logger2 logger;
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(runnable -> {
        final Thread thread = new Thread(runnable, "script-scheduler");
        thread.setDaemon(true);
        return thread;
    });
    private final List<ScheduledFuture<?>> scheduled = new ArrayList<>();

    @Inject
    public ScriptScheduler(final ScriptFileExecutor scriptFileExecutor, final Logger2 logger) {
        this.scriptFileExecutor = scriptFileExecutor;
        this.logger = logger;
    }

    /**
     * @param delay    ms until the first run (a past time runs at once)
     * @param interval ms between runs; 0 or less runs the script once
     */
    public synchronized void schedule(final String scriptFile, final long delay, final long interval) {
        final Runnable run = () -> {
            logger.info("[ScriptScheduler] running scheduled script %s", scriptFile);
            scriptFileExecutor.executeInBackground(scriptFile);
        };
        final long start = Math.max(0L, delay);
        scheduled.add(interval > 0
                ? executor.scheduleAtFixedRate(run, start, interval, TimeUnit.MILLISECONDS)
                : executor.schedule(run, start, TimeUnit.MILLISECONDS));
    }

    /** Drops every scheduled run that has not happened yet. */
    public synchronized void cancelAll() {
        for (final ScheduledFuture<?> future : scheduled) {
            future.cancel(false);
        }
        scheduled.clear();
    }
}
