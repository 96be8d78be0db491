package net.quaritor.mobicontrol.featurecontrol;

/**
 * Vendor adapter for mock locations.
 */
public interface MockLocationControl {

    boolean isMockLocationsEnabled() throws FeatureException;

    void setMockLocationsEnabled(boolean enabled) throws FeatureException;
}
