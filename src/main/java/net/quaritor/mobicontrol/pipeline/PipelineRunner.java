package net.quaritor.mobicontrol.pipeline;

import com.google.inject.Inject;

import java.util.Set;

import net.quaritor.mobicontrol.task.ResultCallback;
import net.quaritor.mobicontrol.task.Task;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs one task on the calling thread: a failure it throws or reports is logged, never passed on,
 * then every {@link PipelineStep} is told the outcome.
 */
public class PipelineRunner {

    private static final Logger LOG = LoggerFactory.getLogger(PipelineRunner.class);

    private final Set<PipelineStep> steps;

    @Inject
    public PipelineRunner(final Set<PipelineStep> steps) {
        this.steps = steps;
    }

    public <T, E extends Throwable> void run(final Task<T, E> task) {
        final Throwable[] failure = new Throwable[1];
        try {
            task.execute(new ResultCallback<T>() {
                @Override
                public void onSuccess(final T result) {
                    LOG.debug("Task {} done", task);
                }

                @Override
                public void onFailure(final Throwable error) {
                    failure[0] = error;
                }
            });
        } catch (Throwable e) {
            failure[0] = e;
        }
        if (failure[0] != null) {
            LOG.error("Task {} failed", task, failure[0]);
        }
        for (final PipelineStep step : steps) {
            step.onTaskCompleted(task, failure[0]);
        }
    }
}
