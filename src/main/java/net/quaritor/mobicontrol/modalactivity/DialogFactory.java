/*
 * Contract for turning message box parameters and a dialog id into a modal dialog, either returned
 * to the caller or shown with a result listener.
 */
package net.quaritor.mobicontrol.modalactivity;

import net.quaritor.mobicontrol.di.dialog.DialogResultListener;
import net.quaritor.mobicontrol.modaldialog.MessageBoxParams;

public interface DialogFactory {

    ModalDialog createDialog(MessageBoxParams params, String dialogId);

    void showDialog(MessageBoxParams params, DialogResultListener listener, String dialogId);
}
