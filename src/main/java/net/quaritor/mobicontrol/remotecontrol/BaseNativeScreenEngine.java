package net.quaritor.mobicontrol.remotecontrol;

import net.quaritor.mobicontrol.util.DisplayMetricsHelper;

import net.quaritor.mobicontrol.remotecontrol.exceptions.RemoteControlException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Start-up sequence of a screen capture engine: set the engine up, settle the rotation, then
 * attach the frame observer and the rotation listener. The rotation correction of the device
 * model comes from the remote control fixes in the settings.
 */
public abstract class BaseNativeScreenEngine {

    private static final Logger LOG = LoggerFactory.getLogger(BaseNativeScreenEngine.class);

    protected RemoteControlFixResolver remoteControlSettingsHelper;

    private RotationCorrection rotationCorrection = RotationCorrection.NOT_REQUIRED;

    public void setRemoteControlSettingsHelper(final RemoteControlFixResolver remoteControlSettingsHelper) {
        this.remoteControlSettingsHelper = remoteControlSettingsHelper;
    }

    /**
     * @throws RemoteControlException when the engine cannot be set up (no capture size yet)
     */
    protected void initializeScreenEngine() throws RemoteControlException {
        if (!setupScreenEngine()) {
            throw new RemoteControlException("Screen engine is not ready");
        }
        calibrateRotation();
        registerScreenChangeObserver();
        registerRotationListener();
    }

    /**
     * Picks the rotation correction for this device model; without a fix none is applied.
     */
    protected void initRotationDirection(final int width, final int height) {
        rotationCorrection = RotationCorrection.NOT_REQUIRED;
        if (remoteControlSettingsHelper != null) {
            rotationCorrection = remoteControlSettingsHelper.getOrientationFix(DisplayMetricsHelper.getManufacturer(), DisplayMetricsHelper.getModel())
                    .or(RotationCorrection.NOT_REQUIRED);
        }
        LOG.debug("rotation correction for {}x{}: {}", width, height, rotationCorrection);
    }

    /**
     * @param rotation a display rotation ordinal (0-3)
     * @return the ordinal the captured frames are rotated by
     */
    protected int getCorrectedRotation(final int rotation) {
        return rotationCorrection.getCorrectedRotation(rotation);
    }

    public abstract boolean setupScreenEngine();

    protected abstract void calibrateRotation();

    protected abstract void registerScreenChangeObserver() throws RemoteControlException;

    protected abstract void unregisterScreenChangeObserver();

    protected abstract void registerRotationListener();

    protected abstract void unregisterRotationListener();
}
