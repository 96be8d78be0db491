package net.quaritor.mobiscan.ui.camera;

import android.app.Activity;
import android.view.View;

import net.quaritor.mobicontrol.ui.core.dialog.SafeProgressDialog;
import net.quaritor.mobiscan.ui.R;

/**
 * The "checking enrollment address" progress of the camera screen, whose content is turned to
 * follow the device: the camera screen itself stays in landscape.
 */
public class RotatableEnrollmentUrlValidationProgressDialog extends SafeProgressDialog {
    private float rotation;

    public RotatableEnrollmentUrlValidationProgressDialog(final Activity activity) {
        super(activity);
        setMessage(activity.getString(R.string.str_enrollment_url_validation));
        setIndeterminate(true);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Takes the orientation values the camera controller holds: 0 landscape, 1 portrait,
     * 8 landscape upside down, 9 portrait upside down.
     */
    public void setNewOrientation(final int orientation) {
        if (orientation == 1) {
            rotation = 270f;
        } else if (orientation == 8) {
            rotation = 180f;
        } else if (orientation == 9) {
            rotation = 90f;
        } else {
            rotation = 0f;
        }
        applyRotation();
    }

    @Override
    public void show() {
        super.show();
        applyRotation();
    }

    private void applyRotation() {
        if (getWindow() != null) {
            final View content = getWindow().getDecorView();
            content.setRotation(rotation);
        }
    }
}
