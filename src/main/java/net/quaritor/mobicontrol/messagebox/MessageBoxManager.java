/*
 * Contract for message boxes. Sending a message stores an entry and returns its id, which later
 * calls use to show or dismiss the dialog. The listener variants deliver the dialog result to a
 * DialogResultListener.
 */
package net.quaritor.mobicontrol.messagebox;

import net.quaritor.mobicontrol.di.dialog.DialogResultListener;
import net.quaritor.mobicontrol.modalactivity.ModalDialog;
import net.quaritor.mobicontrol.modaldialog.MessageBoxParams;
import net.quaritor.mobicontrol.ui.views.MessageEntryItem;

public interface MessageBoxManager {
    String sendMessage(MessageBoxParams params);

    String sendMessageWithListener(MessageBoxParams params, DialogResultListener dialogResultListener);

    String formatEntry(MessageEntryItem entry);

    ModalDialog showDialog(MessageBoxParams params, String messageId);

    void dismissDialog(String messageId);

    void showDialogWithListener(MessageBoxParams params, DialogResultListener dialogResultListener, String messageId);

    ModalDialog showMessageDialog(MessageBoxParams params);
}
