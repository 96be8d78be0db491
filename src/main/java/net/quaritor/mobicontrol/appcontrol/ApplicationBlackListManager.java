package net.quaritor.mobicontrol.appcontrol;

/**
 * Blocks the applications a blacklist names, in one container.
 */
public interface ApplicationBlackListManager {

    void applyBlacklist(ApplicationList blacklist);

    void removeBlacklist(ApplicationList blacklist);

    void blockNewlyAddedBlacklistedApplication(String packageName) throws ApplicationBlacklistManagerException;
}
