package net.quaritor.mobicontrol.util.task;

import javax.inject.Inject;

/**
 * Creates {@link AsyncTaskWrapper}s; each wrapper runs once.
 */
public class AsyncTaskFactory {

    @Inject
    public AsyncTaskFactory() {
    }

    public <R, P> AsyncTaskWrapper<P> create(final AsyncTaskCallback<R, P> callback) {
        return new AsyncTaskWrapper<>(callback);
    }
}
