/*
 * Reacts to message-bus events about the enterprise package (installed, changed, uninstalled),
 * agent admin enable and disable, and the post-agent-wipe event, and keeps the enterprise service
 * in step with them. It publishes statuses to the tracker, starts or stops the controller, removes
 * the service and reapplies the feature set. Three flags shared across handlers tie a wipe to the
 * uninstall that follows: a wipe marks the change as pending, so an uninstall only records itself
 * and leaves the final step to finishUninstall. Subclasses supply the installed check and the
 * admin-state update and clear.
 */
package net.quaritor.mobicontrol.enterprise;

import java.util.EnumSet;
import java.util.Set;

import net.quaritor.mobicontrol.admin.DeviceAdministrationManager;
import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.DeviceModels;
import net.quaritor.mobicontrol.as.detection.PackageFilter;
import net.quaritor.mobicontrol.messagebus.EventHandler;
import net.quaritor.mobicontrol.messagebus.EventName;
import net.quaritor.mobicontrol.messagebus.Message2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Gathers logic necessary for responding to lifecycle events.
 */
public abstract class EnterpriseLifecycleHandler {
    private static final String LOG_TAG = "net.quaritor.mobicontrol.enterprise";
    private static final String BEGIN_TAG = "begin";
    private static final String END_TAG = "end";

    private static final Logger LOG = LoggerFactory.getLogger(EnterpriseLifecycleHandler.class);

    private final EnterpriseMdmControl enterpriseManager;
    private final DeviceAdministrationManager deviceAdminManager;
    private final EnterpriseStatusTracker statusTracker;
    private final EnterpriseController enterpriseAdminHelper;
    private final String packageName;
    /**
     * Own EnumSet copy built in the constructor, holding only DeviceModel entries; it is pushed to
     * the enterprise manager after an install and after an uninstall.
     */
    private final Set<DeviceModel> enterpriseFeatures;
    private final PackageFilter packageFilter;
    /**
     * Set true by a wipe request; while it is true, an uninstall completion does not call
     * finishUninstall itself.
     */
    private boolean statusChangePending = false;
    /**
     * Marks that an uninstall completed; finishUninstall reapplies features only when this is set,
     * then clears both flags.
     */
    private boolean uninstallInProgress = false;
    /**
     * Read through isAdminPending and written through setAdminPending; a true value keeps the
     * controller from starting on admin enable and counts toward isEnterpriseDisabled.
     */
    private boolean enterpriseAdminDisabled = false;

    protected EnterpriseLifecycleHandler(final DeviceAdministrationManager deviceAdminManager,
                                         final EnterpriseMdmControl enterpriseManager,
                                         final EnterpriseStatusTracker statusTracker,
                                         final EnterpriseController enterpriseAdminHelper,
                                         final String packageName,
                                         @DeviceModels final Set enterpriseFeatures,
                                         final PackageFilter packageFilter) {
        this.enterpriseManager = enterpriseManager;
        this.deviceAdminManager = deviceAdminManager;
        this.statusTracker = statusTracker;
        this.enterpriseAdminHelper = enterpriseAdminHelper;
        this.packageName = packageName;
        // Accepts a raw Set and keeps a filtered copy, so later changes to the caller's set do not
        // reach this handler.
        this.enterpriseFeatures = copyEnterpriseFeatures(enterpriseFeatures);
        this.packageFilter = packageFilter;
    }

    @EventHandler(events = {
            @EventName(name = "net.quaritor.mobicontrol.BroadcastReceiver.PACKAGE_INSTALLED"),
            @EventName(name = "Messages.Destinations.BROADCAST_PACKAGE_CHANGED"),
            @EventName(name = "Messages.Destinations.BROADCAST_PACKAGE_UNINSTALLED")
    })
    public void onPackageEvent(final Message2 evt) {
        // describeEvent maps the message to a package name, which may be null; a null name is
        // rejected by isEnterprisePackage.
        final String pkg = enterpriseManager.describeEvent(evt);

        if (isEnterprisePackage(pkg)) {
            LOG.warn("Enterprise package status changed, evt={}", evt.getDestination());
            // Both installed and changed count as an install; the only other subscribed event,
            // uninstalled, takes the else branch.
            if (evt.isDestination("net.quaritor.mobicontrol.BroadcastReceiver.PACKAGE_INSTALLED")
                    || evt.isDestination("Messages.Destinations.BROADCAST_PACKAGE_CHANGED")) {
                handleInstallComplete();
            } else {
                handleUninstallComplete();
            }
        }
    }


    @EventHandler(events = {
            @EventName(name = "net.quaritor.mobicontrol.admin.onEnabled"),
            @EventName(name = "net.quaritor.mobicontrol.admin.onDisabled")
    })
    void onAdminEvent(final Message2 evt) {
        LOG.warn("Processing {} ..", evt);

        // On an unsupported device, admin events are ignored. An active admin with no admin
        // pending is treated as a normal change; otherwise only a disable event can remove the
        // service, and only when isEnterpriseDisabled holds.
        if (enterpriseManager.isSupported()) {
            if (enterpriseManager.isAdminActive() && !isAdminPending()) {
                LOG.debug("Agent is still actively enrolled!");
                handleAdminChange(evt);
            } else {
                LOG.debug("Agent no longer actively enrolled!");
                if (evt.isDestination("net.quaritor.mobicontrol.admin.onDisabled")) {
                    if (isEnterpriseDisabled()) {
                        enterpriseManager.removeEnterpriseService();
                    }
                }
            }
        }
    }

    private void handleWipeRequest() {
        if (enterpriseManager.isSupported()) {
            // The flags are set before removeEnterpriseService, so any uninstall handling that
            // runs after that call sees statusChangePending true and defers to finishUninstall.
            statusChangePending = true;
            setAdminPending(true);
            statusTracker.setStatus(EnterpriseServiceStatus.UNINSTALL_PENDING);
            enterpriseAdminHelper.stop();
            enterpriseManager.removeEnterpriseService();
        }
    }

    private String getPackageName() {
        return packageName;
    }

    void setAdminPending(final boolean enableAdmin) {
        enterpriseAdminDisabled = enableAdmin;
    }

    private boolean isAdminPending() {
        return enterpriseAdminDisabled;
    }

    synchronized void onInstallActive() {
        LOG.debug(BEGIN_TAG);
        statusTracker.setStatus(EnterpriseServiceStatus.INSTALL_ACTIVE);
        LOG.debug(END_TAG);
    }

    synchronized void onInstallInactive() {
        LOG.debug(BEGIN_TAG);
        statusTracker.setStatus(EnterpriseServiceStatus.INSTALL_INACTIVE);

        // Either removes the service or restarts the controller, depending on
        // isEnterpriseDisabled.
        if (isEnterpriseDisabled()) {
            LOG.warn("Removing any installed MDM service ...");
            enterpriseManager.removeEnterpriseService();
        } else {
            enterpriseAdminHelper.start();
        }

        LOG.debug(END_TAG);
    }

    private void handleUninstallComplete() {
        LOG.info("Processing post-removal of enterprise MDM service ..");
        statusTracker.setStatus(EnterpriseServiceStatus.UNINSTALL_COMPLETE);
        // uninstallInProgress is set after the status update; unless a wipe left
        // statusChangePending true, features are reapplied right away.
        clearAdminState();
        uninstallInProgress = true;
        if (!statusChangePending) {
            finishUninstall();
        }
    }

    private void finishUninstall() {
        // Example: a plain uninstall sets uninstallInProgress, finds no pending change and comes
        // here, so features are set; a wipe with no uninstall seen reaches here with the flag
        // false, so only the flags are cleared.
        if (uninstallInProgress) {
            enterpriseManager.setFeatures(enterpriseFeatures);
        }
        statusChangePending = false;
        uninstallInProgress = false;
    }

    @EventHandler(events = {
            @EventName(name = "net.sotimobicontrol.POST_AGENT_WIPE")
    })
    public void onAgentWipe() {
        LOG.warn("Processing {} ...", "net.sotimobicontrol.POST_AGENT_WIPE");
        // Wipe handling runs first, then the finish step: if an uninstall was recorded while the
        // change was pending, features are reapplied, and in every case both flags end cleared.
        handleWipeRequest();
        finishUninstall();
    }

    private void handleInstallComplete() {
        LOG.info("Processing post-add/update of enterprise MDM service ..");
        // The tracker publishes only when the status code changes, so INSTALL_COMPLETE is sent
        // unless it is already current, and INSTALL_ACTIVE then always follows as a second update.
        statusTracker.setStatus(EnterpriseServiceStatus.INSTALL_COMPLETE);
        resetState();
        enterpriseAdminHelper.start();
        statusTracker.setStatus(EnterpriseServiceStatus.INSTALL_ACTIVE);
        enterpriseManager.setFeatures(enterpriseFeatures);
    }

    private void handleAdminChange(final Message2 evt) {
        if (evt.isDestination("net.quaritor.mobicontrol.admin.onDisabled")) {
            LOG.info("Agent admin disabled!");
            clearAdminState();
        } else {
            LOG.info("Agent admin enabled!");
            isEnterpriseInstalled();
            // On enable, the controller starts only when no admin is pending.
            if (!isAdminPending()) {
                enterpriseAdminHelper.start();
            }
        }
    }

    abstract protected boolean isEnterpriseInstalled();

    abstract protected void updateAdminState();

    abstract protected void clearAdminState();

    /**
     * Resets the enterprise admin state and starts the enterprise connection
     * when the agent admin is active.
     */
    void checkEnterpriseState() {
        // Does nothing but log on an unsupported device; the controller starts only when the agent
        // admin is active.
        LOG.debug(BEGIN_TAG);
        if (enterpriseManager.isSupported()) {
            resetState();
            updateAdminState();

            if (deviceAdminManager.isAdminActive()) {
                enterpriseAdminHelper.start();
            }
        }
        LOG.debug(END_TAG);
    }

    /**
     * Checks whether the enterprise admin is disabled:
     * <p>
     * <li/>Is agent admin deactivated from wipe command.
     * <li/><b>OR</b> are both agent and enterprise admins deactivated.
     */
    private boolean isEnterpriseDisabled() {
        // Example: an admin pending with the controller not ready gives true, and an inactive
        // agent admin with the controller not ready gives true; a ready controller always gives
        // false.
        final boolean isEnterpriseAdminDisabledFromWipe = isAdminDisabledFromWipe();
        final boolean areBothAgentAndEnterpriseAdminsDisabled = areAdminsDisabled();
        LOG.debug("isEnterpriseAdminDisabledFromWipe={}, areBothAgentAndEnterpriseAdminsDisabled={}",
                isEnterpriseAdminDisabledFromWipe,
                areBothAgentAndEnterpriseAdminsDisabled);
        return isEnterpriseAdminDisabledFromWipe || areBothAgentAndEnterpriseAdminsDisabled;
    }

    /**
     * Assess if the following are false:
     * <p>
     * <li/>Agent admin is <b>enabled</b>.
     * <li/>Enterprise service is <b>ready</b>.
     */
    private boolean areAdminsDisabled() {
        return !deviceAdminManager.isAdminActive() && !enterpriseAdminHelper.isReady();
    }

    /**
     * Assess if the following are true:
     * <p>
     * <li/>Admin has been marked for disabling post wipe.
     * <li/>Enterprise service is <b>not ready</b>.
     */
    private boolean isAdminDisabledFromWipe() {
        return isAdminPending() && !enterpriseAdminHelper.isReady();
    }

    /**
     * Resets appropriate enterprise service state.
     */
    private void resetState() {
        clearAdminState();
        isEnterpriseInstalled();
        // ensure admin flag in clear state
        if (isAdminPending()) {
            setAdminPending(false);
        }
    }

    private boolean isEnterprisePackage(final String pkg) {
        // Checks whether this handler's own packageName is installed, not pkg; the event package
        // must also start with the enterprise prefix.
        final boolean packageInstalled = isPackageInstalled(getPackageName());
        return (pkg != null) && pkg.startsWith("net.quaritor.mobicontrol.enterprise") && packageInstalled;
    }

    protected boolean isPackageInstalled(String pkg) {
        return packageFilter.isInstalled(pkg);
    }

    private Set<DeviceModel> copyEnterpriseFeatures(final Set featureSet) {
        final Set<DeviceModel> newFeatureSet = EnumSet.noneOf(DeviceModel.class);

        // Non-DeviceModel entries are dropped, duplicates collapse in the EnumSet, an empty input
        // yields an empty set, and a null input throws NullPointerException in the loop.
        for (Object entry : featureSet) {
            if (entry instanceof DeviceModel) {
                newFeatureSet.add((DeviceModel) entry);
            }
        }
        return newFeatureSet;
    }
}
