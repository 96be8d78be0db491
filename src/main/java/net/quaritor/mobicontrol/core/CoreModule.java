package net.quaritor.mobicontrol.core;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;
import com.google.inject.multibindings.Multibinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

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
        // Lets the step set be injected empty when no module adds a step.
        Multibinder.newSetBinder(binder(), PipelineStep.class);
    }
}
