package net.quaritor.mobiscan.ui;

import android.app.Activity;

import com.google.inject.Inject;

import net.quaritor.mobiscan.MobiscanManager;

/**
 * Lets a scanning screen run only where barcode enrollment is available; elsewhere it is closed.
 */
public class ScanEnrollmentValidator {
    private final MobiscanManager mobiscanManager;

    @Inject
    public ScanEnrollmentValidator(final MobiscanManager mobiscanManager) {
        this.mobiscanManager = mobiscanManager;
    }

    public void validate(final Activity activity) {
        if (!mobiscanManager.isAvailable()) {
            activity.finish();
        }
    }
}
