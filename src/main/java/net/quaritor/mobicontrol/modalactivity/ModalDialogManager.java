/*
 * Wraps IntentDialogFactory and sets the shown flag on every dialog it builds.
 */
package net.quaritor.mobicontrol.modalactivity;

import android.content.Intent;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.di.dialog.DialogResultListener;

public class ModalDialogManager {

    private final IntentDialogFactory factory;

    @Inject
    public ModalDialogManager(final IntentDialogFactory factory) {
        this.factory = factory;
    }

    public ModalDialog createDialog(final Intent intent, final boolean isShown) {
        ModalDialog dialog = factory.createDialog(intent);
        dialog.setShown(isShown);
        return dialog;
    }

    public ModalDialog createDialog(final Intent intent) {
        // Defaults the shown flag to false.
        return createDialog(intent, false);
    }

    void showDialog(final Intent intent, final DialogResultListener listener) {
        // The listener-bearing dialog is not returned, so its result reaches the caller only
        // through the listener.
        factory.createDialog(intent, listener).setShown(false);
    }
}
