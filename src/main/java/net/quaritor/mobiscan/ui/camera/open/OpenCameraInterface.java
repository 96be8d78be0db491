/*
 * Opens a device camera through the android.hardware.Camera API, preferring the first back-facing
 * one, and sets its preview display orientation from the current screen rotation. open walks the
 * camera infos and falls back to camera 0 when none faces back. It then opens that camera and asks
 * calculatePreviewOrientation for the angle. calculatePreviewOrientation turns a Surface rotation
 * constant into degrees and combines it with the sensor's mounting orientation. The class is a
 * static utility with a private constructor.
 */
package net.quaritor.mobiscan.ui.camera.open;

import android.hardware.Camera;
import android.view.Surface;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class OpenCameraInterface {
    private static final int ROTATE_0 = 0;
    private static final int ROTATE_180 = 180;
    private static final int ROTATE_270 = 270;
    private static final int ROTATE_90 = 90;
    private static final int DEGREES_360 = 360;

    private static final Logger LOGGER = LoggerFactory.getLogger(OpenCameraInterface.class);

    private OpenCameraInterface() {
    }

    /**
     * Opens the first back-facing camera (or camera #0 if there is none) and sets its display
     * orientation for the given rotation.
     *
     * @param rotation   int, the current rotation of the device
     * @return     the opened camera, or null if the device has no cameras
     */
    public static Camera open(final int rotation) {
        int numCameras = Camera.getNumberOfCameras();
        if (numCameras == 0) {
            LOGGER.warn("No cameras!");
            return null;
        }

        int cameraId = 0;
        int index;
        // When no camera faces back, the loop ends with index equal to numCameras, and the check
        // below keeps cameraId at 0.
        for (index = 0; index < numCameras; ++index) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(index, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                break;
            }
        }

        // Selects camera.
        if (index < numCameras) {
            LOGGER.info("Opening camera #{}", index);
            cameraId = index;
        } else {
            LOGGER.info("No camera facing back; returning camera #0");
        }
        Camera result = Camera.open(cameraId);

        // Sets display orientation.
        result.setDisplayOrientation(calculatePreviewOrientation(rotation, cameraId));

        return result;
    }

    private static int calculatePreviewOrientation(final int rotation, final int index) {
        int rotationDegrees = ROTATE_0;

        // Maps Surface.ROTATION_* constants to degrees. Any other value is treated as 0.
        switch (rotation) {
            case Surface.ROTATION_0:
                rotationDegrees = ROTATE_0;
                break;
            case Surface.ROTATION_90:
                rotationDegrees = ROTATE_90;
                break;
            case Surface.ROTATION_180:
                rotationDegrees = ROTATE_180;
                break;
            case Surface.ROTATION_270:
                rotationDegrees = ROTATE_270;
                break;
            default:
                rotationDegrees = ROTATE_0;
        }

        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(index, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // A front camera is mirrored, so the sum is negated. For example, orientation 270 with
            // rotation 0 gives (360 - 270) % 360 = 90, and orientation 270 with rotation 90 gives
            // (360 - 0) % 360 = 0.
            return (DEGREES_360 - (info.orientation + rotationDegrees) % DEGREES_360) % DEGREES_360;
        } else {  // back-facing
            // Adding 360 keeps the result non-negative. For example, orientation 90 with rotation
            // 270 gives (90 - 270 + 360) % 360 = 180.
            return (info.orientation - rotationDegrees + DEGREES_360) % DEGREES_360;
        }
    }

}
