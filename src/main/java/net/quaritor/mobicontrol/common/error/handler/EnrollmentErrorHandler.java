package net.quaritor.mobicontrol.common.error.handler;

import android.app.Activity;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.strings.StringKey;
import net.quaritor.mobicontrol.strings.StringRetriever;
import net.quaritor.mobicontrol.ui.AlertDialogContentBuilder;

/**
 * Tells the user why an enrollment failed, in a dialog over the enrollment screen.
 */
public class EnrollmentErrorHandler {
    private final StringRetriever stringRetriever;

    @Inject
    public EnrollmentErrorHandler(final StringRetriever stringRetriever) {
        this.stringRetriever = stringRetriever;
    }

    public void handle(final Activity activity, final StringKey error) {
        if (activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(() -> AlertDialogContentBuilder.createAlertDialogContentBuilder(activity)
                .setMessage(stringRetriever.getString(error))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                .show());
    }
}
