package net.quaritor.mobicontrol.featurecontrol;

/**
 * Vendor adapter for screen capture; enabled means capture is allowed.
 */
public interface ScreenCaptureControl {

    void enable() throws FeatureException;

    void disable() throws FeatureException;

    boolean isEnabled();
}
