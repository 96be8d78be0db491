package net.quaritor.executor;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Runs work now, later or repeatedly on one executor (the main thread in the agent).
 */
public interface ExecutorService2 {

    void execute(Runnable task);

    void executeDelayed(Runnable task, long delayMs);

    ScheduledFuture<?> schedule(Runnable task, long delayMs);

    ScheduledFuture<?> scheduleWithFixedDelay(Runnable task, long initialDelay, long delay, TimeUnit unit);
}
