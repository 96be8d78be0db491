package net.quaritor.mobiscan.ui.camera;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Closes the activity when its dialog is confirmed or cancelled.
 */
public final class FinishListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
    private final Activity activityToFinish;

    public FinishListener(final Activity activityToFinish) {
        this.activityToFinish = activityToFinish;
    }

    @Override
    public void onCancel(final DialogInterface dialogInterface) {
        activityToFinish.finish();
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
        activityToFinish.finish();
    }
}
