package net.quaritor.mobicontrol.core;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;
import com.google.inject.multibindings.Multibinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import net.quaritor.comm.executor.BackgroundExecutor;

import net.quaritor.mobicontrol.pipeline.ExecutionPipeline;
import net.quaritor.mobicontrol.pipeline.PipelineExecutor;
import net.quaritor.mobicontrol.pipeline.PipelineRunner;
import net.quaritor.mobicontrol.pipeline.PipelineStep;

/**
 * The platform-independent core bindings: the execution pipeline on its own thread, as the
 * direct-boot injector binds it too.
 */
public abstract class CoreModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(ExecutionPipeline.class).in(Singleton.class);
        bind(ExecutorService.class).annotatedWith(PipelineExecutor.class)
                .toInstance(Executors.newSingleThreadExecutor(runnable -> new Thread(runnable, "execution-pipeline")));
        bind(PipelineRunner.class).in(Singleton.class);
        // Background work (debug reports, account creation, ...) runs on one scheduler thread, as the
        // direct-boot injector binds it; nothing bound it in the agent injector.
        final ScheduledExecutorService background = Executors.newSingleThreadScheduledExecutor(runnable -> new Thread(runnable, "background"));
        bind(ExecutorService.class).annotatedWith(BackgroundExecutor.class).toInstance(background);
        bind(ScheduledExecutorService.class).annotatedWith(BackgroundExecutor.class).toInstance(background);
        // Unqualified: polling timers and data collectors schedule on their own thread.
        bind(ScheduledExecutorService.class).toInstance(Executors.newSingleThreadScheduledExecutor(runnable -> new Thread(runnable, "agent-scheduler")));
        // Lets the step set be injected empty when no module adds a step.
        Multibinder.newSetBinder(binder(), PipelineStep.class);
    }
}
