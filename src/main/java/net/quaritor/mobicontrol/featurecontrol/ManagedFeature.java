package net.quaritor.mobicontrol.featurecontrol;

import java.util.Set;

/**
 * Contract for one controllable feature. A feature may answer to several setting keys, and lookups
 * match any of them.
 */
public interface ManagedFeature {

	/**
	 * Applies feature policy.
	 *
	 * @throws FeatureException
	 */
	void apply() throws FeatureException;

	/**
	 * Rolls back feature.
	 *
	 * @throws FeatureException
	 */
	void rollback() throws FeatureException;

	/**
	 * Wipes feature.
	 *
	 * @throws FeatureException
	 */
	void wipe() throws FeatureException;

	/**
	 * Checks if rollback is needed for the feature.
	 *
	 * @return true if rollback is needed, false otherwise
	 * @throws FeatureException
	 */
	boolean isRollbackNeeded() throws FeatureException;

	/**
	 * Checks if wipe is needed for the feature.
	 *
	 * @return true if wipe is needed, false otherwise
	 * @throws FeatureException
	 */
	boolean isWipeNeeded() throws FeatureException;

	/**
	 * Checks if the feature is enabled on the device.
	 *
	 * @return true if enabled on the device, false otherwise
	 * @throws FeatureException
	 */
	boolean isFeatureEnabled() throws FeatureException;

	/**
	 * Returns keys
	 *
	 */
	Set<String> getKeys();

}
