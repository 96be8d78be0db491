package net.quaritor.mobicontrol.pipeline;

import javax.annotation.Nullable;

import net.quaritor.mobicontrol.task.Task;

/**
 * A hook the {@link PipelineRunner} calls after each task (modules add them to a set binding).
 */
public interface PipelineStep {

    /**
     * @param failure what the task threw or reported, null when it succeeded
     */
    void onTaskCompleted(Task<?, ?> task, @Nullable Throwable failure);
}
