package net.quaritor.mobicontrol.task;

/**
 * Receives the outcome of a {@link Task}.
 */
public interface ResultCallback<T> {

    void onSuccess(T result);

    void onFailure(Throwable error);
}
