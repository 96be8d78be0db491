/*
 * Turns MessageBoxParams into an Intent for the message box activity and hands it to
 * ModalDialogManager, either to create a dialog or to show one with a listener. The action is the
 * app's package name plus a fixed suffix, so it resolves within this package.
 */
package net.quaritor.mobicontrol.modalactivity;

import android.content.Context;
import android.content.Intent;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.util.DialogParams;
import net.quaritor.mobicontrol.modaldialog.MessageBoxParams;
import net.quaritor.mobicontrol.di.dialog.DialogResultListener;

public class MessageBoxDialogFactory implements DialogFactory {

    /**
     * Appended to the context's package name to form the intent action.
     */
    private static final String MESSAGE_BOX_ACTION_SUFFIX = ".DISPLAY_MESSAGE_BOX";

    private final ModalDialogManager dialogFactory;
    private final Context context;

    @Inject
    public MessageBoxDialogFactory(final ModalDialogManager dialogFactory, final Context context) {
        this.dialogFactory = dialogFactory;
        this.context = context;
    }

    @Override
    public ModalDialog createDialog(final MessageBoxParams params, final String dialogId) {
        return dialogFactory.createDialog(buildIntent(params, dialogId));
    }

    @Override
    public void showDialog(final MessageBoxParams params, final DialogResultListener listener, final String dialogId) {
        dialogFactory.showDialog(buildIntent(params, dialogId), listener);
    }

    public Intent buildIntent(final MessageBoxParams dialogParams, final String dialogId) {
        final DialogParams params = new DialogParams();
        // The parameters are serialized into a DialogParams carried as the "params" extra.
        dialogParams.serialize(params);

        final Intent intent = new Intent(context.getPackageName() + MESSAGE_BOX_ACTION_SUFFIX);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("params", params);
        // "dialogId" becomes the dialog title in IntentModalDialog and is what ModalActivity's
        // dismiss listener matches against.
        intent.putExtra("dialogId", dialogId);
        // setFlags replaces any flags, leaving only NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return intent;
    }
}
