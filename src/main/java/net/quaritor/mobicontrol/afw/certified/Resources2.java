package net.quaritor.mobicontrol.afw.certified;

import com.google.inject.Singleton;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The set-up tasks that run once when Android for Work provisioning has completed, in the order
 * they were added; a failing task is logged and the others still run.
 */
@Singleton
public class Resources2 {
    private static final Logger LOGGER = LoggerFactory.getLogger(Resources2.class);
    private final List<Runnable> tasks = new CopyOnWriteArrayList<>();

    public void add(final Runnable task) {
        tasks.add(task);
    }

    public void runAll() {
        for (final Runnable task : tasks) {
            try {
                task.run();
            } catch (final RuntimeException e) {
                LOGGER.error("Provisioning set-up task failed", e);
            }
        }
    }
}
