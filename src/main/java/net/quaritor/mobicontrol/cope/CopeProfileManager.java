package net.quaritor.mobicontrol.cope;

/**
 * This interface represents an abstraction layer for interaction with managed profiles.
 */
public interface CopeProfileManager {

    /**
     * Removes management profile.
     */
    void removeProfile();

    /**
     * Sets affiliation id.
     * @param id of the affiliation.
     */
    void setAffiliationId(String id);

}
