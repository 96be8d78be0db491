/*
 * Manages the separate enterprise MDM service package. It reports admin, enterprise and wipe
 * states from enrollment data and MDM configuration. It uninstalls the package after restoring
 * this app's manifest permissions. It reacts to feature changes by force-stopping that package and
 * exiting the process. isSupported() only checks that the resolved package is installed, and it
 * gates both the kill and the remove paths. setFeatures either schedules a kill plus exit on the
 * handler after TIMEOUT_MS, exits at once, or does nothing.
 */
package net.quaritor.mobicontrol.enterprise;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;

import com.google.inject.Inject;

import java.util.Set;

import net.quaritor.mobicontrol.agent.EnrollmentManager;
import net.quaritor.mobicontrol.appcontrol.ApplicationInstallationService;
import net.quaritor.mobicontrol.appcontrol.ApplicationServiceException;
import net.quaritor.mobicontrol.enterprise.config.EnterprisePackageResolver;
import net.quaritor.mobicontrol.enterprise.remote.EnterprisePermissionManager;
import net.quaritor.mobicontrol.mdm.AgentConfiguration;
import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.permission.PermissionManager;
import net.quaritor.mobicontrol.service.ServiceMessageType;
import net.quaritor.mobicontrol.util.Preconditions2;
import net.quaritor.mobicontrol.util.func.functions.ItemFilter;
import net.quaritor.mobicontrol.util.func.collections.ArrayStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EnterpriseServiceRemover implements EnterpriseMdmControl {

    /**
     * Delay in milliseconds before the kill-and-restart runnable posted by setFeatures runs.
     */
    private static final int TIMEOUT_MS = 4000;
    private static final Logger LOG = LoggerFactory.getLogger(EnterpriseServiceRemover.class);

    private final Context context;
    private final Handler handler;
    private final MessageBus eventBus;
    private final EnrollmentManager enrollmentManager;
    private final AgentConfiguration agentConfiguration;
    private final ApplicationInstallationService installationService;
    private final EnterpriseStatusTracker enterpriseStatusTracker;
    private final PermissionManager permissionStore;

    @Inject
    public EnterpriseServiceRemover(final Context context, final Handler handler,
                                    final MessageBus eventBus, final EnrollmentManager enrollmentManager, final AgentConfiguration agentConfiguration,
                                    final ApplicationInstallationService service, final EnterpriseStatusTracker enterpriseStatusTracker,
                                    final PermissionManager permissionStore) {
        this.context = context;
        this.handler = handler;
        this.eventBus = eventBus;
        this.enrollmentManager = enrollmentManager;
        this.agentConfiguration = agentConfiguration;
        this.installationService = service;
        this.enterpriseStatusTracker = enterpriseStatusTracker;
        this.permissionStore = permissionStore;
    }

    @Override
    public boolean isAdminActive() {
        // True only when enrollment is configured but no connection info is stored yet. If both
        // are true, the result is false.
        return enrollmentManager.isEnrollmentConfigured() && !enrollmentManager.hasConnectionInfo();
    }

    @Override
    public boolean isEnterpriseActive() {
        // Requires a valid MDM configuration and at least one of the two enterprise models
        // enabled.
        return agentConfiguration.getMdmConfiguration().isValid()
                && agentConfiguration.getMdmConfiguration().isAnyEnabled(DeviceModel.ENTERPRISE_40, DeviceModel.ENTERPRISE_41);
    }

    @Override
    public String describeEvent(final Message2 evt) {
        // Returns whatever the message extras hold under "package_name". A missing entry is not
        // handled here.
        return evt.getExtraData().getString("package_name");
    }

    @Override
    public boolean isWipePending() {
        // Same validity check as isEnterpriseActive, but tested against the single model in the
        // array.
        return agentConfiguration.getMdmConfiguration().isValid()
                && agentConfiguration.getMdmConfiguration().isAnyEnabled(new DeviceModel[]{DeviceModel.SOTI_MDM10});
    }

    @Override
    public boolean isSupported() {
        // An install-check failure is logged at debug level and read as unsupported, so callers
        // never see ApplicationServiceException.
        try {
            final String packageName = EnterprisePackageResolver.getPackageName(context);
            return installationService.isApplicationInstalled(packageName);
        } catch (final ApplicationServiceException ase) {
            LOG.debug("Exception", ase);
        }
        return false;
    }

    private void killService() {
        if (isSupported()) {
            LOG.warn("Killing enterprise MDM service ..");
            final String packageName = EnterprisePackageResolver.getPackageName(context);
            try {
                // Any exception from the force stop is logged and swallowed, so restartProcess
                // still runs after killService in the delayed runnable.
                final ActivityManager acMgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                acMgr.forceStopPackage(packageName);
            } catch (final Exception e) {
                LOG.error("Exception", e);
            }
        }
    }

    private void restartProcess() {
        // DISCONNECT is sent on the bus before System.exit(0), because nothing after the exit call
        // runs and the method never returns.
        eventBus.sendMessage(ServiceMessageType.DISCONNECT.asMessage());
        LOG.warn("+++ Halting process for a restart!!");
        System.exit(0); // Stop process ..
    }

    private void uninstallService() throws ApplicationServiceException {
        final String packageName = EnterprisePackageResolver.getPackageName(context);
        // The install check is repeated, so a package that is already gone is skipped rather than
        // passed to uninstall.
        if (installationService.isApplicationInstalled(packageName)) {
            LOG.warn("Removing enterprise service application ..");
            installationService.uninstallApplication(packageName);
        }
    }

    @Override
    public void removeEnterpriseService() {
        LOG.debug("begin");
        // In a debuggable build, a missing service package fails fast through checkState. In other
        // builds the method simply does nothing when the package is not installed.
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            Preconditions2.checkState(isSupported(), "Enterprise service MDM must be installed!");
        }
        if (isSupported()) {
            // Permissions are restored before the uninstall. An uninstall failure only sets
            // UNINSTALL_FAIL on the tracker and is not rethrown.
            restorePermissions();
            try {
                uninstallService();
            } catch (ApplicationServiceException e) {
                LOG.error("Failed to uninstall service", e);
                enterpriseStatusTracker.setStatus(EnterpriseServiceStatus.UNINSTALL_FAIL);
            }
        }
        LOG.debug("end");
    }

    private void restorePermissions() {
        try {
            EnterprisePermissionManager epm = new EnterprisePermissionManager(context);
            // Each manifest permission of this app is restored through the enterprise permission
            // helper. The first exception ends the loop and skips the remaining permissions, with
            // only a debug log.
            for (String perm : permissionStore.getManifestPermissions()) {
                epm.restorePermission(context.getPackageName(), perm);
            }
        } catch (Exception e) {
            LOG.debug("Failed to restore permissions state", e);
        }
    }

    @Override
    public void setFeatures(final Set<DeviceModel> featureList) {
        // The delayed path runs when any listed model is enabled in the configuration, or when an
        // enterprise model is active. Otherwise the process exits at once if anyFeatureDisabled
        // holds or a wipe is pending. If neither holds, nothing happens.
        if (agentConfiguration.getMdmConfiguration().isAnyEnabledIn(featureList) || isEnterpriseActive()) {
            // stop the enterprise service, then restart the process after a delay
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The kill comes first so the service package is stopped before this process
                    // exits. killService itself does nothing when the package is not installed.
                    killService();
                    restartProcess();
                }
            }, TIMEOUT_MS);
        } else {
            if (anyFeatureDisabled(featureList) || isWipePending()) {
                restartProcess();
            }
        }
    }

    private boolean anyFeatureDisabled(final Set<DeviceModel> result) {
        // Returns true as soon as one model in the set is enabled in the MDM configuration.
        return ArrayStream.from(result).anyMatch(new ItemFilter() {
            @Override
            public Object apply(final Object o) {
                return isModelEnabled((DeviceModel) o);
            }

            public Boolean isModelEnabled(final DeviceModel model) {
                return agentConfiguration.getMdmConfiguration().isEnabled(model);
            }
        });
    }

}
