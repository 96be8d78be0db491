package net.quaritor.mobicontrol.appcontrol.blacklist.manual;

import java.util.Collection;
import java.util.List;

import net.quaritor.mobicontrol.appcontrol.BlackListProfile;
import net.quaritor.mobicontrol.util.func.functions.ItemFilter;

/**
 * The stored soft-blacklist profiles and the activities blocked by them.
 */
public interface ManualBlacklistStorage {

    /**
     * The stored profiles the filter accepts; every profile for a null filter.
     */
    List<BlackListProfile> getProfiles(ItemFilter<Boolean, BlackListProfile> filter);

    void storeProfile(BlackListProfile blackListProfile);

    void addAllowedActivity(String profileName, String allowedActivity);

    BlackListProfile readProfileByName(String name);

    boolean isEnabled(String name);

    boolean isForcePolling(String name);

    boolean isSamsungPackageDisabling(String name);

    /**
     * Removes the stored profiles the filter accepts; every profile for a null filter.
     */
    void resetProfiles(ItemFilter<Boolean, BlackListProfile> filter);

    void removeBlockedApplication(String profileName, String blockedApplication);

    void removeByProfileName(String profileName);

    void storeBlockedActivities(Collection<String> blockedActivities);

    void removeBlockedActivities(Collection<String> blockedActivities);

    Collection<String> readBlockedActivities();
}
