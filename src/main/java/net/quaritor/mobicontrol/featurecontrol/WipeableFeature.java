package net.quaritor.mobicontrol.featurecontrol;

/**
 * Feature that decides by itself whether a wipe must undo it.
 */
public interface WipeableFeature extends ManagedFeature {

    boolean isWipeRequired() throws FeatureException;
}
