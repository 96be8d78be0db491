/*
 * Wraps a Task so that execute runs it only while AdminContext reports admin as active. Otherwise
 * it reports a MobiControlException through the callback instead of throwing.
 */
package net.quaritor.mobicontrol.admin;

import net.quaritor.mobicontrol.MobiControlException;
import net.quaritor.mobicontrol.task.ResultCallback;
import net.quaritor.mobicontrol.task.Task;

public class AdminTask<T, E extends Throwable> implements Task<T, E> {

    private final Task<T, E> task;
    private final AdminContext adminContext;

    public AdminTask(final Task<T, E> task, final AdminContext adminContext) {
        this.task = task;
        this.adminContext = adminContext;
    }

    @Override
    public void execute(final ResultCallback<T> callback) throws E {
        // Checked on every execute call, not when the wrapper is built.
        if (adminContext.isAdminActive()) {
            task.execute(callback);
        } else {
            callback.onFailure(new MobiControlException("Trying to execute AdminTask with disabled admin"));
        }
    }

    @Override
    public void rollback(final ResultCallback<T> callback) {
        // Rollback is passed through without checking the admin state.
        task.rollback(callback);
    }

    @Override
    public String toString() {
        return "AdminTask{" +
                "task=" + task +
                '}';
    }
}
