package net.quaritor.mobicontrol.pendingaction.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import net.quaritor.mobicontrol.ApplicationStateAccessor;
import net.quaritor.mobicontrol.pendingaction.fragment.BaseDialogFragment;

/**
 * A pending action shown as a message box with a title, a message and an OK button.
 */
public abstract class MessageBoxFragment extends BaseDialogFragment {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApplicationStateAccessor.getInjector2().injectMembers(this);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(getTitle())
                .setMessage(getMessage())
                .setPositiveButton(android.R.string.ok, (dialog, which) -> onMessageBoxOkPressed())
                .create();
    }

    protected abstract String getTitle();

    protected abstract String getMessage();

    protected abstract void onMessageBoxOkPressed();
}
