package net.quaritor.mobicontrol.featurecontrol;

/**
 * Vendor adapter that allows or disallows airplane mode.
 */
public interface AirplaneModeControl {

    void allow() throws FeatureException;

    void disallow() throws FeatureException;

    boolean isAllowed() throws FeatureException;
}
