package net.quaritor.mobicontrol.featurecontrol;

/**
 * Adds and removes a user restriction by key.
 */
public interface RestrictionMessageManager {

    void addRestriction(String key);

    void removeRestriction(String key);
}
