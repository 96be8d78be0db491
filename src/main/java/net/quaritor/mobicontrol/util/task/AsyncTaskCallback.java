package net.quaritor.mobicontrol.util.task;

/**
 * The steps of a background task: onPreExecute and onPostExecute run on the main thread,
 * doInBackground on a worker thread.
 */
public interface AsyncTaskCallback<R, P> {

    void onPreExecute();

    @SuppressWarnings("unchecked")
    R doInBackground(P... params);

    void onPostExecute(R result);
}
