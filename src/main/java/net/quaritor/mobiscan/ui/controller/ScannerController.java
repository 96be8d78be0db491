package net.quaritor.mobiscan.ui.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.hardware.HardwareManager;
import net.quaritor.mobicontrol.hardware.scanner.ScanCallback;
import net.quaritor.mobiscan.core.input.ScanSource;
import net.quaritor.mobiscan.model.ScanResult;
import net.quaritor.mobiscan.ui.camera.CameraActivity;

/**
 * Controller of the hardware-scanner screen: drives the device's built-in scanner and feeds the
 * scanned texts into the shared session.
 */
public class ScannerController extends BaseController {
    private final Context context;
    private final HardwareManager hardwareManager;

    @Inject
    public ScannerController(final ScanSession session, final Context context, final HardwareManager hardwareManager) {
        super(session);
        this.context = context;
        this.hardwareManager = hardwareManager;
    }

    public void connect() {
        hardwareManager.startScanner();
    }

    public void disconnect() {
        hardwareManager.stopScanner();
    }

    public void enableScanner() {
        hardwareManager.enableScanner();
    }

    public void disableScanner() {
        hardwareManager.disableScanner();
    }

    public void setScannerCallback(final ScanCallback callback) {
        hardwareManager.scan(callback);
    }

    public ScanResult processScannedText(final String text) {
        return process(text);
    }

    /**
     * The scanner screen takes over scanning: a paused session goes on from here.
     */
    public void reset() {
        setScanSource(ScanSource.SCANNER);
        resume();
    }

    public void release() {
        hardwareManager.stopScanner();
        attach(null);
    }

    public boolean isCameraAvailable() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /**
     * Hands scanning over to the camera screen; the session goes on there.
     */
    public void startCamera(final Activity activity) {
        pause(ScanSource.SCANNER);
        final Intent intent = new Intent(activity, CameraActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
    }
}
