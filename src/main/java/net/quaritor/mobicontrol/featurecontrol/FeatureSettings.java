/*
 * Sets or reads one stored feature value by key; the feature control policy handler implements it.
 */
package net.quaritor.mobicontrol.featurecontrol;

public interface FeatureSettings {
   boolean setFeature(final String feature, final String controlRestore, final boolean enforce);

   String getFeatureValue(final String feature);
}
