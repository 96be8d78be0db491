package net.quaritor.mobicontrol.scheduler.core;

import java.util.concurrent.TimeUnit;

/**
 * Runs jobs (injected by class) after a delay and then periodically, until cancelled by key.
 *
 * @param <K> the type of the keys jobs are cancelled by
 */
public interface JobScheduler<K> {

    /**
     * Schedules the job class, replacing an earlier schedule of the same job.
     */
    void schedule(Class<? extends Runnable> jobClass, TimeUnit delayUnit, long delay, TimeUnit periodUnit, long period);

    void cancel(K key);
}
