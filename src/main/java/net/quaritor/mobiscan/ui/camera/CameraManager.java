package net.quaritor.mobiscan.ui.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

import net.quaritor.mobiscan.ui.camera.open.OpenCameraInterface;

/**
 * The camera the scanning screen previews and decodes from. Creating a manager makes it the one
 * get() returns.
 */
@SuppressWarnings("deprecation")
public final class CameraManager {
    private static CameraManager instance;

    private Camera camera;
    private boolean previewing;

    public CameraManager(final Context context) {
        synchronized (CameraManager.class) {
            instance = this;
        }
    }

    public static synchronized CameraManager get() {
        return instance;
    }

    /**
     * Opens the back camera, turned for the given display rotation, showing its preview on the
     * surface.
     */
    public synchronized void openDriver(final SurfaceHolder holder, final int rotation) throws IOException {
        if (camera == null) {
            camera = OpenCameraInterface.open(rotation);
            if (camera == null) {
                throw new IOException("No camera");
            }
        }
        camera.setPreviewDisplay(holder);
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * Hands the next preview frame to the handler as the given message: its luminance bytes with
     * the frame's width and height.
     */
    public synchronized void requestPreviewFrame(final Handler handler, final int message) {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback((data, previewCamera) -> {
                final Camera.Size size = previewCamera.getParameters().getPreviewSize();
                handler.obtainMessage(message, size.width, size.height, data).sendToTarget();
            });
        }
    }
}
