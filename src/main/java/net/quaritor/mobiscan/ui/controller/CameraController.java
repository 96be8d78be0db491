package net.quaritor.mobiscan.ui.controller;

import android.app.Activity;
import android.content.Intent;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.hardware.HardwareManager;
import net.quaritor.mobiscan.core.input.ScanSource;
import net.quaritor.mobiscan.model.ScanResult;
import net.quaritor.mobiscan.ui.scanner.ScannerActivity;

/**
 * Controller of the camera screen: feeds decoded barcodes into the shared session.
 */
public class CameraController extends BaseController {
    private final HardwareManager hardwareManager;

    @Inject
    public CameraController(final ScanSession session, final HardwareManager hardwareManager) {
        super(session);
        this.hardwareManager = hardwareManager;
    }

    public ScanResult processBarcode(final String text) {
        setScanSource(ScanSource.CAMERA);
        return process(text);
    }

    /**
     * Switching to the hardware scanner is offered only where the device has one.
     */
    public boolean isSwitchEnabled() {
        return hardwareManager.isScannerAvailable();
    }

    /**
     * Hands scanning over to the hardware-scanner screen; the session goes on there.
     */
    public void startScanning(final Activity activity) {
        pause(ScanSource.CAMERA);
        final Intent intent = new Intent(activity, ScannerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
    }

    public void destroy() {
        attach(null);
    }
}
