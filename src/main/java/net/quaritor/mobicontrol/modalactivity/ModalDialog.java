/*
 * Base for dialogs whose result arrives asynchronously. A static slot list maps integer ids to
 * dialogs, so an activity can find its dialog from an intent extra. A per-instance lock and
 * resultReady flag let waitForResult block until setResult runs. setResult frees the slot, wakes
 * waiters and then calls the optional listener.
 */
package net.quaritor.mobicontrol.modalactivity;

import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.di.dialog.DialogResultListener;
import net.quaritor.mobicontrol.util.Preconditions2;
import net.quaritor.mobicontrol.modaldialog.DialogController;
import net.quaritor.mobicontrol.modaldialog.DialogElement;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.message.DialogResultType;

public abstract class ModalDialog extends DialogElement {

    public static final String MODAL_EXTRA = "net.quaritor.mobicontrol.modalactivity.ModalActivityDialog.MODAL";

    protected static final String LOGIN_PASSWORD_ACTION_SUFFIX = ".DISPLAY_LOGIN_PASSWORD_BOX";

    /**
     * Slot list whose index is the dialog id; slots become null when freed.
     */
    private static final List<ModalDialog> DIALOGS = new ArrayList<>();

    private final Object lock = new Object();
    private DialogResultType result;
    private Optional<DialogResultListener> resultListener = Optional.absent();
    /**
     * Reset by execute and set by setResult, always under lock; the listener constructor leaves it
     * at its default false.
     */
    private boolean resultReady;

    public ModalDialog(final DialogController dialogController) {
        super(dialogController);
        resultReady = false;
    }

    public ModalDialog(final DialogController dialogController, final DialogResultListener resultListener) {
        super(dialogController);
        this.resultListener = Optional.of(resultListener);
    }

    static synchronized int registerDialog(final ModalDialog dialog) {
        // Example: with slots [a, null, b], registering c fills slot 1 and returns 1, registering
        // a again returns 0, and with [a, b] a new dialog is appended at index 2.
        int free = -1;
        for (int i = 0; i < DIALOGS.size(); i++) {
            final ModalDialog d = DIALOGS.get(i);
            if (d == dialog) {
                return i;
            } else if (free < 0 && d == null) {
                free = i;
            }
        }
        if (free < 0) {
            DIALOGS.add(dialog);
            free = DIALOGS.size() - 1;
        } else {
            DIALOGS.set(free, dialog);
        }
        return free;
    }

    static synchronized ModalDialog findDialog(final int id) {
        ModalDialog ret = null;
        // Negative or out-of-range ids, such as the -1 default, yield null.
        if (id >= 0 && id < DIALOGS.size()) {
            ret = DIALOGS.get(id);
        }
        return ret;
    }

    private static synchronized void unregisterDialog(final ModalDialog dialog) {
        // Free the slot instead of removing it so the indices of other registered dialogs stay valid
        final int index = DIALOGS.indexOf(dialog);
        if (index >= 0) {
            DIALOGS.set(index, null);
        }
    }

    @Override
    protected void execute() {
        synchronized (lock) {
            resultReady = false;
        }
    }

    @Override
    protected void refresh() {
        // setResult calls DialogElement's refresh directly, bypassing this override.
        throw new IllegalStateException("This should never be called.");
    }


    public void setResult(final DialogResultType result, final String textPromptReturn) {
        super.refresh();
        // The slot is freed before waiters wake, so findDialog no longer returns this dialog.
        unregisterDialog(this);
        synchronized (lock) {
            this.result = result;
            resultReady = true;
            lock.notifyAll();
        }
        if (resultListener.isPresent()) {
            // The listener runs outside the lock, after waiting threads have been notified.
            resultListener.get().processResult(result, textPromptReturn);
        }
    }

    public DialogResultType waitForResult(final long timeout) throws InterruptedException {
        // Timeout is in milliseconds and must be positive.
        Preconditions2.checkArgument(timeout > 0, "timeout must be greater than 0");

        final long end = System.currentTimeMillis() + timeout;
        DialogResultType ret;
        synchronized (lock) {
            long remaining = timeout;
            // The loop survives spurious wakeups by recomputing the time left; for example, with a
            // 5000 ms timeout and a wakeup after 2000 ms without a result, it waits about 3000 ms
            // more.
            while (!resultReady && remaining > 0) {
                lock.wait(remaining);
                if (!resultReady) {
                    remaining = end - System.currentTimeMillis();
                }
            }
            if (!resultReady) {
                // A timeout is reported as InterruptedException, not as a result value.
                throw new InterruptedException("Timeout waiting for dialog result");
            }
            ret = result;
        }
        return ret;
    }
}
