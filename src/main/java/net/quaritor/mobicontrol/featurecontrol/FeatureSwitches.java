package net.quaritor.mobicontrol.featurecontrol;

/**
 * Device feature switches interface
 */
public interface FeatureSwitches {
	/**
	 * Enables or disables first switch
	 * 
	 * @param isEnabled <code>true</code> if feature has to be enabled,
	 *                  <code>false</code> otherwise
	 * @throws FeatureException in case operation has not been successful
	 */
	void setFirstSwitch(boolean isEnabled) throws FeatureException;

	/**
	 * Returns current status of the feature.
	 * 
	 * @return <code>true</code> if feature is enabled, <code>false</code>
	 * otherwise
	 */
	boolean isFirstSwitch();

	/**
	 * Enables or disables second switch
	 * 
	 * @param isEnabled <code>true</code> if feature has to be enabled,
	 *                  <code>false</code> otherwise
	 * @throws FeatureException in case operation has not been successful
	 */
	void setSecondSwitch(boolean isEnabled) throws FeatureException;

	/**
	 * Returns current status of the feature.
	 * 
	 * @return <code>true</code> if feature is enabled, <code>false</code>
	 * otherwise
	 */
	boolean isSecondSwitch();

	/**
	 * Enables or disables third switch
	 * 
	 * @param isEnabled <code>true</code> if feature has to be enabled,
	 *                  <code>false</code> otherwise
	 * @throws FeatureException in case operation has not been successful
	 */
	void setThirdSwitch(boolean isEnabled) throws FeatureException;

	/**
	 * Returns current status of the feature.
	 * 
	 * @return <code>true</code> if feature is enabled, <code>false</code>
	 * otherwise
	 */
	boolean isThirdSwitch();

	/**
	 * Enables or disables fourth switch
	 * 
	 * @param isEnabled <code>true</code> if feature has to be enabled,
	 *                  <code>false</code> otherwise
	 * @throws FeatureException in case operation has not been successful
	 */
	void setFourthSwitch(boolean isEnabled) throws FeatureException;

	/**
	 * Returns current status of the feature.
	 * 
	 * @return <code>true</code> if feature is enabled, <code>false</code>
	 * otherwise
	 */
	boolean isFourthSwitch();
}
