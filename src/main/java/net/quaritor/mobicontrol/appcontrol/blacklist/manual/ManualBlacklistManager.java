package net.quaritor.mobicontrol.appcontrol.blacklist.manual;

import java.util.Collection;

/**
 * Keeps blocked applications from staying in the foreground, except allowed activities.
 */
public interface ManualBlacklistManager {

    /**
     * Replaces the blocked and allowed sets; two empty sets stop the blocking.
     */
    void applyBlacklistSettings(Collection<String> blackListedApps, Collection<String> allowedApps);
}
