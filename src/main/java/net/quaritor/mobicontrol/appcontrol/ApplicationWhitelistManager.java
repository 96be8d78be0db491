package net.quaritor.mobicontrol.appcontrol;

import java.util.Collection;

/**
 * Blocks every launcher application a whitelist does not name.
 */
public interface ApplicationWhitelistManager {

    void applyWhitelist(ApplicationList applicationList) throws ApplicationWhitelistManagerException;

    void removeWhitelist() throws ApplicationWhitelistManagerException;

    /**
     * Returns the applications that could not be unblocked.
     */
    Collection<String> unblockApplications(Collection<String> applications);

    void blockNewlyAddedNotWhitelistedApplications(String packageName) throws ApplicationWhitelistManagerException;
}
