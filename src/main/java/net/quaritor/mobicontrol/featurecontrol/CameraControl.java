package net.quaritor.mobicontrol.featurecontrol;

/**
 * Vendor adapter for the camera.
 */
public interface CameraControl {

    void enable() throws FeatureException;

    void disable() throws FeatureException;

    boolean isDisabled();
}
