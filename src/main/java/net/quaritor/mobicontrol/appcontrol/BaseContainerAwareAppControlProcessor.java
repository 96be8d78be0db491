/*
 * Applies and rolls back application blacklists per container. The settings storage holds one
 * application list per container. readActiveSettings picks the lists that are non-empty and in
 * blacklist mode, and the apply and rollback paths fetch each container's
 * ApplicationBlackListManager through the container manager and hand it the list. Before any list
 * reaches a manager, lockdown packages are removed from it. refreshForPackage handles one package
 * that matches a stored entry and blocks just that package in each container whose list names it.
 * Container look-up failures are logged, and the remaining containers are still processed.
 */
package net.quaritor.mobicontrol.appcontrol;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import net.quaritor.mobicontrol.admin.AdminModeManager;
import net.quaritor.mobicontrol.container.Container;
import net.quaritor.mobicontrol.container.ContainerException;
import net.quaritor.mobicontrol.container.ContainerManager;
import net.quaritor.mobicontrol.featurereport.BaseFeatureProcessor;
import net.quaritor.mobicontrol.util.SnapshotWriter;
import net.quaritor.mobicontrol.lockdown.LockdownPreferences;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A processor for container aware configurations.
 */
public abstract class BaseContainerAwareAppControlProcessor extends BaseFeatureProcessor {

    private static final Logger LOGGER = LoggerFactory.getLogger(BaseContainerAwareAppControlProcessor.class);

    private final ApplicationControlSettingsStorage settingsStorage;
    private final ContainerManager containerManager;
    private final AdminModeManager adminModeManager;
    /**
     * Used only for its lockdown package set, which this class keeps out of every blacklist it
     * applies, rolls back or refreshes.
     */
    private final LockdownPreferences lockdownRestrictionService;

    @Inject
    BaseContainerAwareAppControlProcessor(final ApplicationControlSettingsStorage settingsStorage,
                                          final LockdownPreferences lockdownRestrictionService,
                                          final ContainerManager containerManager,
                                          final AdminModeManager adminModeManager) {

        this.settingsStorage = settingsStorage;
        this.containerManager = containerManager;
        this.adminModeManager = adminModeManager;
        this.lockdownRestrictionService = lockdownRestrictionService;
    }

    public AdminModeManager getAdminModeManager() {
        return adminModeManager;
    }

    /**
     * A non-null snapshot is written to storage first, so the lists read right after it reflect
     * the new settings. With null, the stored settings are applied again unchanged.
     */
    public void applyWithSettings(final String sender, final SnapshotWriter snapshotWriter) {

        if (snapshotWriter != null) {
            settingsStorage.writeSettings(snapshotWriter);
        }

        final Map<Container, ApplicationList> activeSettings = readActiveSettings();
        applyInternal(sender, activeSettings);
    }

    // Without a container, the settings of all containers are rolled back.
    public void rollbackWithSettings(final String sender, final Container container, final boolean isManualCleanup) {
        final Map<Container, ApplicationList> activeSettings = container == null ? readActiveSettings() : readActiveSettings(container);
        for (Entry<Container, ApplicationList> containerApplicationListEntry : activeSettings.entrySet()) {
            rollbackInternal(sender, activeSettings);
            // With manual cleanup, the storage also cleans up the settings behind each rolled-back
            // list.
            if (isManualCleanup) {
                settingsStorage.cleanupSettings(containerApplicationListEntry.getValue());
            }
        }
    }

    /**
     * Example: if a container's entry resolves to {a, b} and package b arrives, b is blocked in
     * that container unless b is a lockdown package. The break stops at the first matching entry,
     * so the package is blocked once per container.
     */
    void refreshForPackage(final String packageName) {
        final Map<Container, ApplicationList> activeSettings = readActiveSettings();

        for (final Entry<Container, ApplicationList> containerApplicationListEntry : activeSettings.entrySet()) {
            try {
                for (final String maskedName : containerApplicationListEntry.getValue().getPackageNames()) {

                    if (ApplicationMacroResolver.resolvePackageName(maskedName).contains(packageName)
                            && !lockdownRestrictionService.getLockdownPackages().contains(packageName)) {
                        blockNewPackageInternal(packageName, containerManager.getManager(containerApplicationListEntry.getKey(),
                                ApplicationBlackListManager.class));
                        break;
                    }
                }
            } catch (ContainerException e) {
                LOGGER.error("Failed to look-up container policy: {}", containerApplicationListEntry.getValue(), e);
            }
        }
    }

    /**
     * Blacklist manager failures are logged rather than rethrown, so one container's failure does
     * not stop refreshForPackage.
     */
    private static void blockNewPackageInternal(final String packageName, final ApplicationBlackListManager applicationBlackListManager) {
        try {
            applicationBlackListManager.blockNewlyAddedBlacklistedApplication(packageName);
        } catch (ApplicationBlacklistManagerException e) {
            LOGGER.error("Failed to refresh blacklist for package : {}", packageName, e);
        }
    }

    /**
     * Containers whose list is empty or not in blacklist mode are left out, so the result may be
     * an empty map.
     */
    private Map<Container, ApplicationList> readActiveSettings() {
        final List<Container> containers = containerManager.getContainers();
        final Map<Container, ApplicationList> activeSettings = new HashMap<>();

        for (final Container container : containers) {
            final Optional<ApplicationList> applicationListOptional = getBlacklistFromSettings(container);

            if (applicationListOptional.isPresent()) {
                activeSettings.put(container, applicationListOptional.get());
            }
        }

        return activeSettings;
    }

    /**
     * Applies the same filter to a single container and gives a map of zero or one entry.
     */
    private Map<Container, ApplicationList> readActiveSettings(final Container container) {
        final Map<Container, ApplicationList> activeSettings = new HashMap<>();
        final Optional<ApplicationList> applicationListOptional = getBlacklistFromSettings(container);

        if (applicationListOptional.isPresent()) {
            activeSettings.put(container, applicationListOptional.get());
        }
        return activeSettings;
    }

    /**
     * Besides the list's own mode, the mode stored for the container must also be BLACKLIST. A
     * container with an absent stored mode is skipped.
     */
    private void applyInternal(final String sender, Map<Container, ApplicationList> applicationLists) {

        LOGGER.debug("begin apply {sender: {}}", sender);
        for (Entry<Container, ApplicationList> entry : applicationLists.entrySet()) {
            final Optional<ProgramControlMode> programControlModeOptional = settingsStorage.getMode(entry.getKey());
            if (programControlModeOptional.isPresent() && programControlModeOptional.get() == ProgramControlMode.BLACKLIST) {
                applyBlacklist(entry.getValue());
            }
        }
        LOGGER.debug("end apply");
    }

    private void rollbackInternal(final String sender, Map<Container, ApplicationList> applicationLists) {

        LOGGER.debug("begin rollback {sender: {}}", sender);
        for (Entry<Container, ApplicationList> entry : applicationLists.entrySet()) {
            rollbackBlacklist(entry.getValue());
        }
        LOGGER.debug("end rollback");
    }

    /**
     * excludePackages changes the list object itself, so the lockdown packages are also gone from
     * the instance logged below.
     */
    private void applyBlacklist(final ApplicationList blacklist) {
        try {
            final ApplicationBlackListManager applicationBlackListManager =
                    containerManager.getManager(blacklist.getContainer(), ApplicationBlackListManager.class);
            blacklist.excludePackages(lockdownRestrictionService.getLockdownPackages());
            applicationBlackListManager.applyBlacklist(blacklist);
            LOGGER.info("blacklist applied: {}", blacklist);
        } catch (ContainerException e) {
            LOGGER.error("Failed to apply blacklist: {}", blacklist, e);
        }
    }

    private void rollbackBlacklist(final ApplicationList blacklist) {
        try {
            final ApplicationBlackListManager applicationBlackListManager =
                    containerManager.getManager(blacklist.getContainer(), ApplicationBlackListManager.class);

            // Lockdown packages are excluded here too, so removing the blacklist leaves them
            // alone.
            blacklist.excludePackages(lockdownRestrictionService.getLockdownPackages());
            applicationBlackListManager.removeBlacklist(blacklist);
            LOGGER.info("blacklist wiped: {}", blacklist);
        } catch (ContainerException e) {
            LOGGER.error("Failed to wipe blacklist: {}", blacklist, e);
        }
    }

    /**
     * The Guava Optional wraps the list only when the list is non-empty and in blacklist mode.
     */
    private Optional<ApplicationList> getBlacklistFromSettings(final Container container) {
        final ApplicationList applicationList = settingsStorage.getContainerSettings(container);
        if (!applicationList.isEmpty() && applicationList.isSameMode(ProgramControlMode.BLACKLIST)) {
            return Optional.of(applicationList);
        } else {
            return Optional.absent();
        }
    }
}
