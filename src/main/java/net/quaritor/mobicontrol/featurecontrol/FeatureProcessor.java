package net.quaritor.mobicontrol.featurecontrol;

/**
 * Runs apply, wipe and rollback on single features.
 */
public interface FeatureProcessor {

    void applyFeature(ManagedFeature feature);

    void wipeFeature(ManagedFeature feature);

    void rollbackFeature(ManagedFeature feature);
}
