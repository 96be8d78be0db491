package net.quaritor.mobicontrol.modaldialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.ui.core.dialog.SafeProgressDialog;
import net.quaritor.mobicontrol.util.StringUtils2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles a single progress dialog.
 * Prevents multiple, possibly 'lost' progress dialog instances.
 */
@Singleton
public class ProgressDialogManager {
    private static final Logger LOG = LoggerFactory.getLogger(ProgressDialogManager.class);
    /**
     * Only meaningful while created is true. After reset the old reference stays but is never
     * used.
     */
    private Dialog dialog;
    private volatile boolean created;
    private volatile boolean visible;

    /**
     * Creates a new progress dialog, potentially replacing the existing one.
     * The dialog is brought up by {@link #display()}.
     *
     * @param activity Host activity the dialog needs to be created in.
     * @param message Progress dialog message to display.
     */
    public void show(Activity activity, String message) {
        // The previous dialog is dismissed first so it cannot be left on screen with no reference
        // to close it.
        reset();

        dialog = createDialog(activity, message);
        created = true;
    }

    /**
     * Creates a new progress dialog, potentially replacing the existing one.
     * Progress displayed without a message.
     *
     * @param activity Host activity the dialog needs to be created in.
     */
    public void show(Activity activity) {
        show(activity, "");
    }

    /**
     * Dismisses the existing progress dialog. If no progress dialog exists, does nothing.
     */
    public void dismiss() {
        reset();
    }

    /**
     * Displays (brings up visually) the progress dialog, if exists.
     * If the progress dialog is already shown then the call does nothing.
     */
    public void display() {
        // Visibility is tracked by the local flags, not by Dialog.isShowing().
        if (created && !isShowing()) {
            dialog.show();
            visible = true;
        }
    }

    /**
     * Hides current progress dialog, if exists.
     * If there is no open, non-dismissed progress dialog, then the call does nothing.
     * If the dialog is already hidden, then the method does nothing.
     */
    public void hide() {
        if (isShowing()) {
            dialog.hide();
            visible = false;
        }
    }

    private boolean isShowing() {
        return created && visible;
    }

    /**
     * The flags are cleared even when dismissing fails.
     */
    private void reset() {
        if (created) {
            dismissDialog();
        }
        created = false;
        visible = false;
    }

    private void dismissDialog() {
        // Dismissing a dialog whose window is no longer attached can throw
        // IllegalArgumentException. It is logged so reset still completes.
        try {
            dialog.dismiss();
        } catch (IllegalArgumentException e) {
            LOG.error("Exception: {}", e.getMessage());
        }
    }

    /**
     * The spinner cannot be cancelled by the user, so only dismiss or hide closes it. An empty
     * message is not set.
     */
    private static Dialog createDialog(Activity activity, String message) {
        SafeProgressDialog safeProgressDialog = new SafeProgressDialog(activity);
        if (!StringUtils2.isEmpty((CharSequence) message)) {
            safeProgressDialog.setMessage(message);
        }
        safeProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        safeProgressDialog.setCancelable(false);
        safeProgressDialog.setCanceledOnTouchOutside(false);
        safeProgressDialog.setIndeterminate(true);
        return safeProgressDialog.getSystemDialog();
    }
}
