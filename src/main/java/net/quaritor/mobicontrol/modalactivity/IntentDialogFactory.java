/*
 * Builds IntentModalDialog instances that all share the injected dialog controller and context.
 * Only the single-argument form gets a title from the intent's "dialogId" extra, because only that
 * IntentModalDialog constructor reads it.
 */
package net.quaritor.mobicontrol.modalactivity;

import android.content.Context;
import android.content.Intent;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.di.dialog.DialogResultListener;
import net.quaritor.mobicontrol.modaldialog.DialogController;

public class IntentDialogFactory {

    private final DialogController dialogHost;
    private final Context context;

    @Inject
    public IntentDialogFactory(final DialogController dialogHost, final Context context) {
        this.dialogHost = dialogHost;
        this.context = context;
    }

    public ModalDialog createDialog(final Intent intent) {
        return new IntentModalDialog(dialogHost, context, intent);
    }

    /**
     * The dialog built here reports through the listener and takes no title from the intent.
     */
    public ModalDialog createDialog(final Intent intent, final DialogResultListener listener) {
        return new IntentModalDialog(dialogHost, context, intent, listener);
    }
}
