package net.quaritor.mobicontrol.ui;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * Message box of a policy dialog: title, message and an OK button.
 */
public class MessageBoxDialog extends AlertDialog {

    public MessageBoxDialog(final Context context, final Runnable onOk) {
        super(context);
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok),
                (dialog, which) -> onOk.run());
    }
}
