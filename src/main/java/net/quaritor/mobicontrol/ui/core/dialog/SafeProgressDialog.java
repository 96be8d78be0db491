package net.quaritor.mobicontrol.ui.core.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.WindowManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Progress dialog that may be shown or dismissed after its activity's window is gone: such a call
 * is dropped instead of failing.
 */
public class SafeProgressDialog extends ProgressDialog {
    private static final Logger LOGGER = LoggerFactory.getLogger(SafeProgressDialog.class);

    public SafeProgressDialog(final Context context) {
        super(context);
    }

    /**
     * A spinner with the message that the user can't cancel.
     */
    public static SafeProgressDialog create(final Activity activity, final String message) {
        final SafeProgressDialog dialog = new SafeProgressDialog(activity);
        dialog.setMessage(message);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public Dialog getSystemDialog() {
        return this;
    }

    @Override
    public void show() {
        final Context context = getContext();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            LOGGER.debug("Activity is finishing, progress dialog not shown");
            return;
        }
        try {
            super.show();
        } catch (final WindowManager.BadTokenException e) {
            LOGGER.warn("Window is gone, progress dialog not shown", e);
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (final IllegalArgumentException e) {
            LOGGER.warn("Window is gone, progress dialog already removed", e);
        }
    }
}
