package net.quaritor.mobiscan;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.hardware.HardwareManager;
import net.quaritor.mobiscan.ui.camera.CameraActivity;
import net.quaritor.mobiscan.ui.scanner.ScannerActivity;

/**
 * Tells the enrollment screen whether barcode enrollment can run here and which screen starts it:
 * the hardware-scanner screen where the device has a scanner, else the camera screen.
 */
public class MobiscanManager {
    private final Context context;
    private final HardwareManager hardwareManager;

    @Inject
    public MobiscanManager(final Context context, final HardwareManager hardwareManager) {
        this.context = context;
        this.hardwareManager = hardwareManager;
    }

    public boolean isAvailable() {
        return hardwareManager.isScannerAvailable()
                || context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    public Class<? extends Activity> getMainActivityClass() {
        return hardwareManager.isScannerAvailable() ? ScannerActivity.class : CameraActivity.class;
    }
}
