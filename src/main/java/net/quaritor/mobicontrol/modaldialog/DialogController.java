/*
 * Shows modal dialogs one at a time. enqueue adds a dialog to the front or back of a queue.
 * showNext moves the head to current only when nothing is current, and posts its execute to the UI
 * thread. dialogClosed must be called with the current dialog; it clears current and promotes the
 * next one. Dismissal messages mark a dialog as selected by matching its title, whether the dialog
 * is current or still queued. All shared state (current and queue) is guarded by the instance
 * lock.
 */
package net.quaritor.mobicontrol.modaldialog;

import com.google.inject.Singleton;

import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

import net.quaritor.mobicontrol.messagebus.AutoRegistered;
import net.quaritor.mobicontrol.messagebus.EventHandler;
import net.quaritor.mobicontrol.messagebus.EventName;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.util.Preconditions2;
import net.quaritor.mobicontrol.util.UiRunner;

/**
 * Wait for extern completion of modal dialogs and serialize them (no multiple
 * modal dialogs at the same time)
 */
@Singleton
@AutoRegistered
public class DialogController {

    private final UiRunner uiRunner;
    /**
     * The dialog on screen, or null. It is set only in showNext and cleared only in dialogClosed.
     */
    private DialogElement current;
    /**
     * Pending dialogs in display order. Index 0 is the next one promoted.
     */
    private final List<DialogElement> queue;

    @Inject
    public DialogController(UiRunner uiRunner) {
        this.uiRunner = uiRunner;
        this.queue = new LinkedList<DialogElement>();
    }

    @EventHandler(@EventName("net.quaritor.mobicontrol.DIALOG_DISMISSED"))
    public void onDialogDismissed(Message2 message2) {
        // The destination is checked again, so only messages addressed to this exact name close a
        // dialog.
        if ( message2.isDestination("net.quaritor.mobicontrol.DIALOG_DISMISSED") ) {
            closeById(message2.getExtraData().getString("dialogId"));
        }
    }

    /**
     * The queue head is promoted only when nothing is current, and only a promoted dialog is
     * posted, so a call made while a dialog is current leaves it as it is. execute runs on the UI
     * thread, outside the lock.
     */
    private void showNext() {
        DialogElement next = null;
        synchronized (this) {
            if ((current == null) && !queue.isEmpty()) {
                next = queue.remove(0);
                current = next;
            }
        }
        if (next != null) {
            final DialogElement dialog = next;
            uiRunner.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            dialog.execute();
                        }
                    }
            );
        }
    }

    void dialogClosed(DialogElement context) {
        synchronized (this) {
            // A mismatched dialog fails the check before current is cleared, so the wrong close
            // call cannot release the slot.
            Preconditions2.checkState(current == context, "Closing wrong modal dialog!");
            current = null;
        }
        // Called after leaving the synchronized block, which keeps the UI post outside the lock.
        showNext();
    }

    void enqueue(DialogElement context, boolean showAhead) {
        synchronized (this) {
            if (showAhead) {
                // Ahead of all waiting dialogs, but it still waits for the current one to close.
                // With queue [A, B], enqueuing C ahead gives [C, A, B].
                queue.add(0, context);
            } else {
                // Appended at the end, so dialogs run in arrival order.
                queue.add(queue.size(), context);
            }
        }
        showNext();
    }

    public synchronized boolean isQueued(DialogElement context) {
        return queue.contains(context);
    }

    public synchronized boolean isCurrent(DialogElement context) {
        return (context == current);
    }

    public synchronized boolean isBusy() {
        return (current != null);
    }

    /**
     * Runs only from the synchronized closeById, which is what guards the queue here. If several
     * queued dialogs have the same title, the loop keeps the last one, so only that one is removed
     * and marked.
     */
    private void removeQueued(String dialogId) {
        DialogElement dialogToRemove = null;
        for (DialogElement dialog: queue) {
            if (dialog.getTitle().equals(dialogId)) {
                dialogToRemove = dialog;
            }
        }
        if ( dialogToRemove != null ) {
            queue.remove(dialogToRemove);
            dialogToRemove.setSelected(true);
        }
    }

    private synchronized void closeById(String dialogId) {

        // The current dialog is only marked selected. It stays current until dialogClosed runs, so
        // the next dialog is not promoted here.
        if ( current != null && current.getTitle().equals(dialogId) ){
            current.setSelected(true);
        } else {
            removeQueued(dialogId);
        }

    }
}
