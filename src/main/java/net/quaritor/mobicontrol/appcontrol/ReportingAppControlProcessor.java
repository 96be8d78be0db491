package net.quaritor.mobicontrol.appcontrol;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.AdminModeManager;
import net.quaritor.mobicontrol.container.Container;
import net.quaritor.mobicontrol.container.ContainerManager;
import net.quaritor.mobicontrol.featurereport.FeatureReport;
import net.quaritor.mobicontrol.featurereport.PayloadType;
import net.quaritor.mobicontrol.featurereport.ReportManager;
import net.quaritor.mobicontrol.lockdown.LockdownPreferences;
import net.quaritor.mobicontrol.util.SnapshotWriter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Applies the application run control lists of the "appcontrol" command and of the stored
 * policy, reporting each change to the server as APP_RUN_CONTROL.
 */
public class ReportingAppControlProcessor extends BaseContainerAwareAppControlProcessor {
    private static final Logger LOGGER = LoggerFactory.getLogger(ReportingAppControlProcessor.class);

    private final ApplicationControlSettingsStorage settingsStorage;
    private final ApplicationWhitelistManager whitelistManager;
    private final ReportManager reportManager;

    @Inject
    ReportingAppControlProcessor(final ApplicationControlSettingsStorage settingsStorage,
                                 final LockdownPreferences lockdownPreferences,
                                 final ContainerManager containerManager,
                                 final AdminModeManager adminModeManager,
                                 final ApplicationWhitelistManager whitelistManager,
                                 final ReportManager reportManager) {
        super(settingsStorage, lockdownPreferences, containerManager, adminModeManager);
        this.settingsStorage = settingsStorage;
        this.whitelistManager = whitelistManager;
        this.reportManager = reportManager;
    }

    /**
     * Stores the snapshot as the container's blacklist and blocks what it names.
     */
    public void applyBlacklist(final String sender, final SnapshotWriter snapshot) {
        snapshot.put(ApplicationControlSettingsStorage.MODE, ProgramControlMode.BLACKLIST.getCode());
        runWithReport(() -> applyWithSettings(sender, snapshot));
    }

    /**
     * Stores the snapshot as the container's whitelist and blocks every launcher application it
     * does not name.
     */
    public void applyWhitelist(final SnapshotWriter snapshot) {
        snapshot.put(ApplicationControlSettingsStorage.MODE, ProgramControlMode.WHITELIST.getCode());
        runWithReport(() -> {
            settingsStorage.writeSettings(snapshot);
            final Container container = Container.forId(snapshot.getString(ApplicationControlSettingsStorage.CONTAINER_ID));
            try {
                whitelistManager.applyWhitelist(settingsStorage.getContainerSettings(container));
            } catch (ApplicationWhitelistManagerException e) {
                throw new ApplicationControlManagerException("Whitelist not applied", e);
            }
        });
    }

    /**
     * Unblocks what the container's lists blocked and forgets the lists.
     */
    public void disableBlacklistAndWhitelist(final String sender, final Container container) {
        runWithReport(() -> {
            rollbackWithSettings(sender, container, true);
            if (!removeWhitelist(container)) {
                throw new ApplicationControlManagerException("Whitelist not removed");
            }
        });
    }

    @Override
    public void apply() {
        applyWithSettings("apply", null);
    }

    @Override
    public void wipe() {
        rollbackWithSettings("wipe", null, true);
        removeWhitelist(Container.getDefault());
    }

    @Override
    public void rollback() {
        rollbackWithSettings("rollback", null, false);
    }

    private boolean removeWhitelist(final Container container) {
        final ApplicationList list = settingsStorage.getContainerSettings(container);
        try {
            whitelistManager.removeWhitelist();
        } catch (ApplicationWhitelistManagerException e) {
            LOGGER.error("Failed to remove whitelist", e);
            return false;
        }
        if (list.isSameMode(ProgramControlMode.WHITELIST)) {
            settingsStorage.cleanupSettings(list);
        }
        return true;
    }

    private void runWithReport(final net.quaritor.mobicontrol.featurereport.ExecutableAction action) {
        reportManager.runTaskWithStatus(FeatureReport.builderFor(PayloadType.APP_RUN_CONTROL).build(), action);
    }
}
