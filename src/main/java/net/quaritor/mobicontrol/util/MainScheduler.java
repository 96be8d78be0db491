package net.quaritor.mobicontrol.util;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

import javax.inject.Inject;

/**
 * The RxJava scheduler of the main (UI) thread.
 */
public class MainScheduler implements SchedulerProvider {

    @Inject
    public MainScheduler() {
    }

    @Override
    public Scheduler get() {
        return AndroidSchedulers.mainThread();
    }
}
