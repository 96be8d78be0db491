package net.quaritor.mobicontrol.util.task;

import android.os.AsyncTask;

/**
 * Runs an {@link AsyncTaskCallback} as an AsyncTask. onPostExecute is not called for a cancelled
 * task.
 */
public class AsyncTaskWrapper<P> {

    private final AsyncTaskCallback<?, P> callback;
    private final AsyncTask<P, Void, ?> task;

    <R> AsyncTaskWrapper(final AsyncTaskCallback<R, P> callback) {
        this.callback = callback;
        this.task = new CallbackTask<>(callback);
    }

    @SafeVarargs
    public final void execute(final P... params) {
        task.execute(params);
    }

    public boolean cancel(final boolean mayInterruptIfRunning) {
        return task.cancel(mayInterruptIfRunning);
    }

    public AsyncTaskCallback<?, P> getCallback() {
        return callback;
    }

    private static final class CallbackTask<R, P> extends AsyncTask<P, Void, R> {
        private final AsyncTaskCallback<R, P> callback;

        CallbackTask(final AsyncTaskCallback<R, P> callback) {
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            callback.onPreExecute();
        }

        @SafeVarargs
        @Override
        protected final R doInBackground(final P... params) {
            return callback.doInBackground(params);
        }

        @Override
        protected void onPostExecute(final R result) {
            callback.onPostExecute(result);
        }
    }
}
