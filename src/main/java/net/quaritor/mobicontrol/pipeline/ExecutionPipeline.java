package net.quaritor.mobicontrol.pipeline;

import com.google.inject.Inject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.task.Task;

/**
 * Runs background tasks one after another on the pipeline thread, in the order given. When the
 * last queued task has run it posts {@link #PIPELINE_IDLE}.
 */
public class ExecutionPipeline {

    public static final String PIPELINE_IDLE = "net.quaritor.mobicontrol.PIPELINE_IDLE";

    private final ExecutorService executor;
    private final PipelineRunner runner;
    private final MessageBus messageBus;
    private final AtomicInteger pending = new AtomicInteger();

    @Inject
    public ExecutionPipeline(@PipelineExecutor final ExecutorService executor, final PipelineRunner runner,
                             final MessageBus messageBus) {
        this.executor = executor;
        this.runner = runner;
        this.messageBus = messageBus;
    }

    public void execute(final Task<?, ?> task) {
        submit(task);
    }

    public Future<?> submit(final Task<?, ?> task) {
        pending.incrementAndGet();
        return executor.submit(() -> {
            try {
                runner.run(task);
            } finally {
                if (pending.decrementAndGet() == 0) {
                    messageBus.sendMessage(Message2.create(PIPELINE_IDLE));
                }
            }
        });
    }

    /**
     * True when no task is queued or running.
     */
    public boolean isEmpty() {
        return pending.get() == 0;
    }
}
