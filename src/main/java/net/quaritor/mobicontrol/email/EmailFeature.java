package net.quaritor.mobicontrol.email;

import java.util.Map;

import net.quaritor.mobicontrol.featurecontrol.FeatureException;

/**
 * Applies the email accounts of a server payload. The maps are keyed by settings id.
 */
public interface EmailFeature {

    void applyConfiguration(Map<String, EmailConfiguration> emailConfigurationMap) throws FeatureException;

    void removeConfiguration(Map<String, EmailConfiguration> emailConfigurationMap) throws FeatureException;

    void wipeInBackground(Map<String, EmailConfiguration> emailConfigurationMap) throws FeatureException;
}
