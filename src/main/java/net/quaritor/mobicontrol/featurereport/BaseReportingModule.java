package net.quaritor.mobicontrol.featurereport;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;
import com.google.inject.multibindings.MapBinder;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import net.quaritor.comm.executor.ReportExecutor;

/**
 * Binds the feature report pipeline: the store, the manager, the listener that sends reports,
 * and the maps of apply commands and status codes that subclasses fill.
 */
public abstract class BaseReportingModule extends AbstractModule {

    @Override
    protected void configure() {
        bindApplyCommands(MapBinder.newMapBinder(binder(), PayloadType.class, String.class));
        bindStatusCodes(MapBinder.newMapBinder(binder(), PayloadType.class, Integer.class));
        bind(PolicyTypeMapper.class).in(Singleton.class);
        bind(ReportStore.class).to(DatabaseReportStore.class).in(Singleton.class);
        bind(ReportManager.class).in(Singleton.class);
        bind(PendingReportStore.class).in(Singleton.class);
        bindReportListener();
    }

    protected void bindApplyCommands(final MapBinder<PayloadType, String> binder) {
        // no commands shared by all devices
    }

    protected void bindStatusCodes(final MapBinder<PayloadType, Integer> binder) {
        // no codes shared by all devices
    }

    protected void bindReportListener() {
        bind(ReportListener.class).to(ReportSender.class);
        bind(ReportSender.class).in(Singleton.class);
        // The sender's acknowledgement timer runs on its own thread.
        bind(ScheduledExecutorService.class).annotatedWith(ReportExecutor.class)
                .toInstance(Executors.newSingleThreadScheduledExecutor(runnable -> new Thread(runnable, "report-sender")));
    }
}
