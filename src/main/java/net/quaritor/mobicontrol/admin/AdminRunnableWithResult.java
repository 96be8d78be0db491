package net.quaritor.mobicontrol.admin;

/**
 * An action that needs an active device administrator; when the admin is not active,
 * {@link AdminContext} answers with {@link #getDefault()} instead of running it.
 */
public interface AdminRunnableWithResult<V, T extends Throwable> {

    V run() throws T;

    V getDefault();

    String describe();
}
