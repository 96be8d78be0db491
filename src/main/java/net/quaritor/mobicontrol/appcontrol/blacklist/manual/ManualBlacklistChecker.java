/*
 * Decides in memory whether a foreground component is blocked, using a set of blocked names, a set
 * of allowed names and an enabled flag pushed in through the setters. isBlocked returns false when
 * the checker is disabled or when isAllowed matches any of four forms of the component. Otherwise
 * it blocks on a package or short flattened-name match, except for components in this app's own
 * package. Both sets are CopyOnWriteArraySet, so the unsynchronized isAllowed and isBlocked can
 * read them while the synchronized setters replace their contents. The nested log helper keeps
 * per-instance state to suppress repeated log lines.
 */
package net.quaritor.mobicontrol.appcontrol.blacklist.manual;

import android.content.ComponentName;
import android.content.Context;

import com.google.inject.Inject;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArraySet;

import net.quaritor.mobicontrol.log.Logger2;

public class ManualBlacklistChecker implements ManualBlacklistHandler {
    /**
     * Entries are package names or short flattened component names such as "com.ex/.Main", and
     * only those two forms are checked.
     */
    private final Collection<String> blockedApplications = new CopyOnWriteArraySet<String>();
    /**
     * Matched against the package, the class name and both flattened forms, so any one of them can
     * allow a component.
     */
    private final Collection<String> allowedActivities = new CopyOnWriteArraySet<String>();
    private final Context context;
    private final ManualBlacklistCheckerLogHelper loggingHelper;

    /**
     * Read and written only in synchronized methods.
     */
    private boolean enabled;

    @Inject
    public ManualBlacklistChecker(final Context context, final ManualBlacklistCheckerLogHelper loggingHelper) {
        this.context = context;
        this.loggingHelper = loggingHelper;
    }

    @Override
    public synchronized void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public synchronized boolean isEmpty() {
        // Only the blocked set counts, so allowed entries alone leave the checker empty.
        return blockedApplications.isEmpty();
    }

    @Override
    public synchronized boolean isNotEmpty() {
        return !isEmpty();
    }

    /**
     * Checks if the component is allowed.
     * 
     * @return returns true if one of the following is met - <br/>
     *         a) package name is allowed <br/>
     *         b) package/activity is allowed <br/>
     *         c) activity class name is allowed <br/>
     * 
     *         Else returns false;
     */
    @Override
    public boolean isAllowed(final ComponentName topComponents) {

        // Example: for ComponentName("com.ex", "com.ex.Main") the checked strings are "com.ex",
        // "com.ex/com.ex.Main", "com.ex/.Main" and "com.ex.Main", and the first match skips the
        // rest.
        boolean isInAllowedActivities = isPackageAllowed(topComponents) ||
                isPackageDotActivityAllowed(topComponents) ||
                isActivityAllowed(topComponents) ||
                isActivityNameAllowed(topComponents);

        return isInAllowedActivities;
    }

    private boolean isActivityNameAllowed(final ComponentName topComponents) {
        return allowedActivities.contains(topComponents.getClassName());
    }

    private boolean isActivityAllowed(final ComponentName topComponents) {
        return allowedActivities.contains(topComponents.flattenToShortString());
    }

    private boolean isPackageDotActivityAllowed(final ComponentName topComponents) {
        return allowedActivities.contains(topComponents.flattenToString());
    }

    private boolean isPackageAllowed(final ComponentName topComponents) {
        return allowedActivities.contains(topComponents.getPackageName());
    }

    /**
     * Checks is application is blocked
     * 
     * @return returns true if one of the following is met - <br/>
     *         a) package name is forbidden, <b>and</b> not in the allowed list <br/>
     *         b) package/activity is forbidden, <b>and</b> not in the allowed list <br/>
     * 
     *         Else returns false;
     */
    @Override
    public boolean isBlocked(final ComponentName topComponents) {
        // A disabled checker blocks nothing and does not log.
        if (!isEnabled()) {
            return false;
        }

        final boolean result;

        final boolean isInAllowedActivities = isAllowed(topComponents);

        // Logged before the decision on every enabled check, with repeats suppressed by the
        // helper.
        loggingHelper.logAllowedSettings(topComponents, isInAllowedActivities);
        if (isInAllowedActivities) {
            result = false;
        }

        else {
            final String componentName = topComponents.flattenToShortString();
            // A blocked entry written in the long form "com.ex/com.ex.Main" never matches here,
            // since only the package and the short form are looked up.
            boolean isInForbiddenActivities = isPackageForbidden(topComponents) || isPackageDotActivityForbidden(componentName);

            // Components of this app's own package, compared case-insensitively, are never blocked
            // even when listed. An error is logged instead.
            if (manualBlacklistThatsActOnMobiControlActivities(topComponents, isInForbiddenActivities)) {
                loggingHelper.logMobiControlCanNotBeBlocked(topComponents);

                result = false;
            } else {
                result = isInForbiddenActivities;
            }

            // Only blocked results are logged here, so logBlockedState always receives true.
            if (result) {
                loggingHelper.logBlockedState(topComponents, componentName, result);
            }
        }

        return result;
    }

    private boolean manualBlacklistThatsActOnMobiControlActivities(final ComponentName topComponents, final boolean isInForbiddenActivities) {
        return isInForbiddenActivities && isMobiControlComponent(topComponents);
    }

    private boolean isMobiControlComponent(final ComponentName topComponents) {
        return context.getPackageName().equalsIgnoreCase(topComponents.getPackageName());
    }

    private boolean isPackageDotActivityForbidden(final String componentName) {
        return blockedApplications.contains(componentName);
    }

    private boolean isPackageForbidden(final ComponentName topComponents) {
        return blockedApplications.contains(topComponents.getPackageName());
    }

    @Override
    public synchronized void setBlacklist(final Collection<String> blockedApplications) {
        // Replaces the whole set. The elements are copied in, so later changes to the caller's
        // collection have no effect.
        this.blockedApplications.clear();
        this.blockedApplications.addAll(blockedApplications);
    }

    @Override
    public synchronized void setAllowedLockdownActivities(final Collection<String> allowedLockdownActivities) {
        allowedActivities.clear();
        allowedActivities.addAll(allowedLockdownActivities);
    }

    @Override
    public synchronized boolean isEnabled() {
        return enabled;
    }

    /**
     * Logs only on a change, so a component that is polled repeatedly produces one line instead of
     * one per poll. The first two methods share prevComponentName, so a log from one method can
     * resume logging in another.
     */
    public static class ManualBlacklistCheckerLogHelper {
        static final String MOBI_CANT_BE_BLOCKED_LOG =
                "[BlacklistChecker][isBlocked] Received request to block %s, but this is never allowed. Blocking MobiControl components can cause rare but serious problems. Instead open a feature request to change the behavior of the component you want to block.";
        static final String BLOCKED_LOG = "[BlacklistChecker][isBlocked] component:%s activity: %s blocked: %s";
        static final String ALLOWED_LOG = "[BlacklistChecker][isBlocked] component: %s is allowed settings component: %s";

        private final Logger2 logger;

        private ComponentName prevComponentName;
        private ComponentName prevMobiControlComponentName;
        private String prevActivityName;

        private boolean prevAllowSettingsState;
        private boolean prevActivityBlockedState;

        @Inject
        ManualBlacklistCheckerLogHelper(Logger2 logger) {
            this.logger = logger;
            // The empty placeholder component means the first real call logs.
            // prevMobiControlComponentName stays null, which equals never matches, so its first
            // call logs as well.
            prevComponentName = new ComponentName("", "");
            prevActivityName = "";
            prevAllowSettingsState = false;
            prevActivityBlockedState = false;
        }

        void logAllowedSettings(ComponentName currentComponentName, boolean isInAllowedActivities) {
            // Logs when either the component or the allowed state differs from the last logged
            // pair, and only then updates both.
            if (!currentComponentName.equals(prevComponentName)
                    || prevAllowSettingsState != isInAllowedActivities) {
                logger.debug(ALLOWED_LOG, currentComponentName, isInAllowedActivities);
                prevComponentName = currentComponentName;
                prevAllowSettingsState = isInAllowedActivities;
            }
        }

        void logBlockedState(ComponentName currentComponentName, String currentActivityName, boolean isBlocked) {
            // Trace: on the first check of a blocked component X, logAllowedSettings has just
            // stored X, so this line fires only because the activity name changed. An immediately
            // repeated check of X logs nothing here.
            if (!currentComponentName.equals(prevComponentName)
                    || !currentActivityName.equals(prevActivityName)
                    || prevActivityBlockedState != isBlocked) {
                logger.debug(BLOCKED_LOG, currentComponentName, currentActivityName, isBlocked);
                prevComponentName = currentComponentName;
                prevActivityName = currentActivityName;
                prevActivityBlockedState = isBlocked;
            }
        }

        void logMobiControlCanNotBeBlocked(ComponentName currentCompoenentName) {
            // Has its own remembered name, so the other two methods do not reset it.
            if (!currentCompoenentName.equals(prevMobiControlComponentName)) {
                logger.error(MOBI_CANT_BE_BLOCKED_LOG, currentCompoenentName);
                prevMobiControlComponentName = currentCompoenentName;
            }
        }
    }
}
