/*
 * Enforces whitelist mode by blocking the launcher apps on the device that the list does not
 * allow. applyWhitelist builds that set with getPackagesToBlacklist, stores it in the whitelist
 * settings storage and then disables the apps through the application control manager.
 * removeWhitelist reads the same stored set back, re-enables those apps and clears the stored set.
 * blockNewlyAddedNotWhitelistedApplications adds one package at a time to that stored set, so the
 * storage is the shared record of what this class has blocked. Blocking and unblocking are
 * synchronized on the instance.
 */
package net.quaritor.mobicontrol.appcontrol;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.google.inject.Inject;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.quaritor.mobicontrol.util.func.collections.ArrayStream;
import net.quaritor.mobicontrol.util.func.collections.Joiner2;
import net.quaritor.mobicontrol.util.func.functions.ItemFilter;
import net.quaritor.mobicontrol.util.StringUtils2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseApplicationWhitelistManager implements ApplicationWhitelistManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(BaseApplicationWhitelistManager.class);
    /**
     * Never blocked by applyWhitelist: getPackagesToBlacklist adds it to the allowed set, together
     * with the agent's own package, whatever the list says.
     */
    private static final String GOOGLE_SEARCH_APPLICATION_PACKAGE = "com.google.android.googlequicksearchbox";
    private final ApplicationWhitelistSettingsStorage whitelistSettingsStorage;
    private final ApplicationControlManager applicationControlManager;
    private final Context context;
    private final ApplicationService applicationService;

    @Inject
    public BaseApplicationWhitelistManager(final ApplicationWhitelistSettingsStorage whitelistSettingsStorage,
                                           final ApplicationControlManager applicationControlManager,
                                           final Context context,
                                           final ApplicationService applicationService) {
        this.whitelistSettingsStorage = whitelistSettingsStorage;
        this.applicationControlManager = applicationControlManager;
        this.context = context;
        this.applicationService = applicationService;
    }

    @Override
    public void applyWhitelist(final ApplicationList applicationList) throws ApplicationWhitelistManagerException {
        final long begin = System.currentTimeMillis();
        LOGGER.debug("begin apply");

        // A list in any other mode leaves the device untouched, and only the timing is logged.
        if (applicationList.isSameMode(ProgramControlMode.WHITELIST)) {
            final Collection<String> blockedApplications = getPackagesToBlacklist(applicationList);
            // The set is stored before blocking, so removeWhitelist can later find these apps and
            // re-enable them.
            whitelistSettingsStorage.updateBlockedApps(blockedApplications);
            blockApplications(blockedApplications);
        }

        final long end = System.currentTimeMillis();
        LOGGER.debug("end apply {duration={}}", end - begin);
    }

    @Override
    public void removeWhitelist() throws ApplicationWhitelistManagerException {
        LOGGER.debug("begin remove");

        final Collection<String> previouslyBlockedApps = whitelistSettingsStorage.getBlockedApps();
        // The stored section is cleared even when some apps could not be re-enabled. Those apps
        // are only reported in the warning below, so they are no longer tracked.
        final Collection<String> notUnblockedApps = unblockApplications(previouslyBlockedApps);
        whitelistSettingsStorage.clearBlockedSection();

        if (!notUnblockedApps.isEmpty()) {
            final String appList = StringUtils2.join(notUnblockedApps, ",");
            LOGGER.warn("Apps [{}] were not unblocked", appList);
        }

        LOGGER.debug("end remove");
    }

    /**
     * Returns the package of each launcher activity, minus the launcher packages reported by the
     * application service. A package with several launcher activities appears once per activity,
     * because toList keeps duplicates.
     */
    Collection<String> getApplicationsOnDevice() {
        final List<ResolveInfo> installedApps = getAllApplications(context.getPackageManager());
        final Set<String> launchersPackages = new HashSet<>(applicationService.getNonSotiLaunchers());
        return ArrayStream.from(installedApps).map(new ConvertResolveToPackages())
                .filter(notIncludedInto(launchersPackages))
                .toList();
    }

    private synchronized void blockApplications(final Collection<String> applications) {
        LOGGER.debug("begin block {size={}}", applications.size());

        // Skipping an empty collection also keeps the average below from dividing by zero. For 4
        // apps disabled in 250 ms it logs 62 ms, because the division is on longs.
        if (!applications.isEmpty()) {
            final long start = System.currentTimeMillis();
            applicationControlManager.disableMultiApplications(applications);
            final long end = System.currentTimeMillis();
            LOGGER.debug(
                    "Blocked applications: {}; Average time to block one application: {} ms",
                    Joiner2.on(", ").join(applications),
                    (end - start) / applications.size()
            );
        }

        LOGGER.debug("end block");
    }

    @Override
    public synchronized Collection<String> unblockApplications(final Collection<String> applications) {
        LOGGER.debug("begin unblock {size={}}", applications.size());

        Collection<String> notUnblocked = Collections.emptyList();
        if (!applications.isEmpty()) {
            final long start = System.currentTimeMillis();
            notUnblocked = applicationControlManager.enableMultiApplications(applications);
            final long end = System.currentTimeMillis();
            LOGGER.debug(
                    "Unblocked applications: {}; Average time to unblock one application: {} ms",
                    Joiner2.on(", ").join(applications),
                    (end - start) / applications.size()
            );
        }

        LOGGER.debug("end unblock");
        return notUnblocked;
    }

    @Override
    public void blockNewlyAddedNotWhitelistedApplications(final String packageName) throws ApplicationWhitelistManagerException {
        LOGGER.debug("begin block new - packageName: {}", packageName);
        // The package is recorded as blocked only after disabling succeeds. A failure is rethrown
        // before addBlockedApp, so storage never lists an app whose disabling failed.
        try {
            applicationControlManager.disableApplicationLaunch(packageName);
        } catch (final ApplicationControlManagerException e) {
            throw new ApplicationWhitelistManagerException("Failed to block application " + packageName, e);
        }

        whitelistSettingsStorage.addBlockedApp(packageName);

        LOGGER.debug("end block new");
    }

    /**
     * Matches activities for ACTION_MAIN with CATEGORY_LAUNCHER, so only apps with a launcher
     * entry are candidates for blocking. Apps without one are never blocked by applyWhitelist.
     */
    private static List<ResolveInfo> getAllApplications(final PackageManager packageManager) {
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        return packageManager.queryIntentActivities(intent, 0);
    }

    private static ItemFilter<Boolean, String> notIncludedInto(final Collection<String> filteredPackages) {
        return new NotIncludedInto(filteredPackages);
    }

    /**
     * Expands one whitelist entry into the package names ApplicationMacroResolver resolves it to,
     * so flatMap can turn a single entry into several concrete packages.
     */
    private static ItemFilter<Collection<String>, String> resolvePackageNames() {
        return ApplicationMacroResolver::resolvePackageName;
    }

    /**
     * Example: with launcher apps A, B and C plus the agent's own package on the device, and a
     * list naming only A, the result is [B, C]. The agent and the search app are added to the
     * allowed set before filtering.
     */
    protected Collection<String> getPackagesToBlacklist(final ApplicationList applicationList) {
        final Collection<String> appsOnDevice = getApplicationsOnDevice();
        final Set<String> filteredPackages = ArrayStream.from(applicationList.getPackageNames()).flatMap(resolvePackageNames()).toSet();

        filteredPackages.add(context.getPackageName());
        filteredPackages.add(GOOGLE_SEARCH_APPLICATION_PACKAGE);

        return ArrayStream.from(appsOnDevice).filter(notIncludedInto(filteredPackages)).toList();
    }

    private static final class ConvertResolveToPackages implements ItemFilter<String, ResolveInfo> {
        @Override
        public String apply(final ResolveInfo resolveInfo) {
            return resolveInfo.activityInfo.packageName;
        }
    }

    /**
     * Keeps a package only when the given collection does not contain it. It holds the collection
     * by reference, and both call sites pass a HashSet, so each check is a hash lookup.
     */
    private static final class NotIncludedInto implements ItemFilter<Boolean, String> {
        private final Collection<String> filteredPackages;

        private NotIncludedInto(final Collection<String> filteredPackages) {
            this.filteredPackages = filteredPackages;
        }

        @Override
        public Boolean apply(final String packageName) {
            return !filteredPackages.contains(packageName);
        }
    }
}
