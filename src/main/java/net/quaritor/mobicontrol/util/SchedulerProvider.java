package net.quaritor.mobicontrol.util;

import io.reactivex.Scheduler;

/**
 * Supplies the RxJava scheduler work is observed on.
 */
public interface SchedulerProvider {
    Scheduler get();
}
