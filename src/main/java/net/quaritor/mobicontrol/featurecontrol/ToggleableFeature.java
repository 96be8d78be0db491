package net.quaritor.mobicontrol.featurecontrol;

/**
 * Something the agent can switch on and off and read back.
 */
public interface ToggleableFeature {

    void enable() throws FeatureException;

    void disable() throws FeatureException;

    boolean isEnabled() throws FeatureException;
}
