package net.quaritor.mobicontrol.task;

/**
 * A unit of work that reports its outcome to a callback and can be rolled back.
 *
 * @param <T> the result
 * @param <E> what the work may throw
 */
public interface Task<T, E extends Throwable> {

    void execute(ResultCallback<T> callback) throws E;

    void rollback(ResultCallback<T> callback);
}
