package net.quaritor.mobicontrol.ui.core.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.WindowManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Alert dialogs that are not shown once their activity is finishing or its window is gone.
 */
public final class SafeDialog {
    private static final Logger LOGGER = LoggerFactory.getLogger(SafeDialog.class);

    private SafeDialog() {
    }

    /**
     * Alert dialog builder whose {@link #show()} drops the dialog when it can't be shown.
     */
    public static class Builder extends AlertDialog.Builder {

        public Builder(final Context context) {
            super(context);
        }

        @Override
        public AlertDialog show() {
            final AlertDialog dialog = create();
            final Activity activity = findActivity(getContext());
            if (activity != null && activity.isFinishing()) {
                LOGGER.debug("Activity is finishing, dialog not shown");
                return dialog;
            }
            try {
                dialog.show();
            } catch (final WindowManager.BadTokenException e) {
                LOGGER.warn("Window is gone, dialog not shown", e);
            }
            return dialog;
        }

        private static Activity findActivity(final Context context) {
            Context current = context;
            while (current instanceof ContextWrapper) {
                if (current instanceof Activity) {
                    return (Activity) current;
                }
                current = ((ContextWrapper) current).getBaseContext();
            }
            return null;
        }
    }
}
