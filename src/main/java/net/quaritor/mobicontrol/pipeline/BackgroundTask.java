package net.quaritor.mobicontrol.pipeline;

import net.quaritor.mobicontrol.task.ResultCallback;
import net.quaritor.mobicontrol.task.Task;

/**
 * A task for the {@link ExecutionPipeline} whose work is {@link #executeInternal()}; it reports
 * success (with no result) when that returns and has nothing to roll back.
 */
public abstract class BackgroundTask<T, E extends Throwable> implements Task<T, E> {

    protected abstract void executeInternal() throws E;

    @Override
    public void execute(final ResultCallback<T> callback) throws E {
        executeInternal();
        callback.onSuccess(null);
    }

    @Override
    public void rollback(final ResultCallback<T> callback) {
        callback.onSuccess(null);
    }

    @Override
    public String toString() {
        return getClass().getName();
    }
}
