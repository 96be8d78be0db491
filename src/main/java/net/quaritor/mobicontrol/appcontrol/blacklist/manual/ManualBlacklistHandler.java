package net.quaritor.mobicontrol.appcontrol.blacklist.manual;

import android.content.ComponentName;

import java.util.Collection;

/**
 * Decides whether the activity in front is blocked by the soft blacklist.
 */
public interface ManualBlacklistHandler {

    void setEnabled(boolean enabled);

    boolean isEnabled();

    boolean isEmpty();

    boolean isNotEmpty();

    boolean isAllowed(ComponentName topComponents);

    boolean isBlocked(ComponentName topComponents);

    void setBlacklist(Collection<String> blockedApplications);

    void setAllowedLockdownActivities(Collection<String> allowedLockdownActivities);
}
