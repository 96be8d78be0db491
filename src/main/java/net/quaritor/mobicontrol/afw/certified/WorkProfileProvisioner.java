/*
 * Starts and follows work-profile provisioning from the agent outside the profile, through the
 * AfwProvisioner base. The provisioning intent carries a backup of the agent's configuration as a
 * PersistableBundle. A successful result clears the provisioning pending action, sets the outside
 * stage, unenrolls this agent with its admin message suppressed and opens the home screen. A
 * failure, or a completion call that finds the device unprovisioned, runs an unenroll check, at
 * once or after ten seconds, that can add a work-profile pending action. A wipe event removes the
 * profile only in the agent whose stage is completed.
 */
package net.quaritor.mobicontrol.afw.certified;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.Parcelable;
import android.os.PersistableBundle;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.afw.AfwProvisioner;
import net.quaritor.mobicontrol.agent.ConfigBackupManager;
import net.quaritor.mobicontrol.agent.EnrollmentManager;
import net.quaritor.mobicontrol.agent.backup.BackupStorage;
import net.quaritor.mobicontrol.agent.backup.ParcelableRegistry;
import net.quaritor.mobicontrol.afw.AfwPreferences;
import net.quaritor.mobicontrol.afw.ProvisionStage;
import net.quaritor.mobicontrol.device.DeviceWipeException;
import net.quaritor.mobicontrol.device.DeviceWipeManager;
import net.quaritor.mobicontrol.home.HomeActivityIntents;
import net.quaritor.mobicontrol.messagebus.AutoRegistered;
import net.quaritor.mobicontrol.messagebus.EventHandler;
import net.quaritor.mobicontrol.messagebus.EventName;
import net.quaritor.mobicontrol.messagebus.MessageBundle;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.messagebus.MessagePriority;
import net.quaritor.mobicontrol.pendingaction.PendingActionManager;
import net.quaritor.mobicontrol.pendingaction.PendingActionType;
import net.quaritor.mobicontrol.service.ServiceMessageType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * AFW certified work profile provisioner implementation.
 */
@Singleton
@AutoRegistered
public class WorkProfileProvisioner extends AfwProvisioner {
    private static final Logger LOGGER = LoggerFactory.getLogger(WorkProfileProvisioner.class);
    /**
     * Ten seconds in milliseconds, the delay between onProvisioningComplete and the unenroll
     * check.
     */
    private static final int DELAY_MS = 10 * 1000;

    private final Context context;
    private final ComponentName adminComponent;
    private final DevicePolicyManager devicePolicyManager;
    private final AfwPreferences provisioningStatus;
    private final PendingActionManager pendingActions;
    private final MessageBus messageBus;
    private final EnrollmentManager enrollmentManager;
    private final Handler handler;
    /**
     * Carries out the wipe in removeProfile.
     */
    private final DeviceWipeManager wipeHelper;
    private final ConfigBackupManager configBackupManager;
    private final ParcelableRegistry parcelableRegistry;

    /**
     * Constructor with required dependencies.
     *
     * @param context             Android context
     * @param adminComponent      administrator component name
     * @param devicePolicyManager {@link DevicePolicyManager} instance
     * @param afwPreferences     The {@link AfwPreferences}
     */
    @Inject
    public WorkProfileProvisioner(final Context context,
                                  final Handler handler,
                                  @Admin final ComponentName adminComponent,
                                  final DevicePolicyManager devicePolicyManager,
                                  final AfwPreferences afwPreferences,
                                  final PendingActionManager pendingActions,
                                  final MessageBus messageBus,
                                  final EnrollmentManager enrollmentManager,
                                  final DeviceWipeManager wipeHelper,
                                  final ConfigBackupManager configBackupManager,
                                  final ParcelableRegistry parcelableRegistry) {
        super(adminComponent, afwPreferences);
        this.context = context;
        this.adminComponent = adminComponent;
        this.devicePolicyManager = devicePolicyManager;
        this.provisioningStatus = afwPreferences;
        this.pendingActions = pendingActions;
        this.messageBus = messageBus;
        this.enrollmentManager = enrollmentManager;
        this.handler = handler;
        this.wipeHelper = wipeHelper;
        this.configBackupManager = configBackupManager;
        this.parcelableRegistry = parcelableRegistry;
    }

    /**
     * @return {@link DevicePolicyManager#ACTION_PROVISION_MANAGED_PROFILE} action
     */
    @Override
    protected String getProvisioningAction() {
        return DevicePolicyManager.ACTION_PROVISION_MANAGED_PROFILE;
    }

    @Override
    public boolean onProvisioningResult(int resultCode) {
        // The base class judges success from the result code; the steps below are the follow-up
        // for each outcome.
        boolean success = super.onProvisioningResult(resultCode);
        if (success) {
            // Clears any action added by checkUnenroll, so a later check can add one again.
            pendingActions.deleteActionsOfType(PendingActionType.WORK_PROFILE_PROVISIONING);
            LOGGER.info("Provisioning successful");
            // The OUTSIDE stage keeps wipe from acting in this agent, because only the COMPLETED
            // stage leads to removeProfile.
            provisioningStatus.setProvisioningStage(ProvisionStage.OUTSIDE_PROVISION);
            MessageBundle bundle = new MessageBundle();
            // The flag asks the unenroll handling to leave out its admin message.
            bundle.put("suppress-unenroll-admin-msg", true);
            messageBus.dispatch(ServiceMessageType.UNENROLL_AGENT.asMessage(bundle));
            // Runs after the unenroll dispatch and brings the home screen to the front.
            launchSettingsActivity();
        } else {
            provisioningStatus.setProvisioningStage(ProvisionStage.FAILED_PROVISION);
            // Checked at once on failure, unlike the delayed check after onProvisioningComplete.
            checkUnenroll();
            LOGGER.warn("Provisioning failed");
        }
        return success;
    }

    @Override
    public void onProvisioningComplete() {
        // When already provisioned there is nothing to follow up; otherwise the unenroll check is
        // deferred.
        if (provisioningStatus.isProvisioned()) {
            LOGGER.debug("Already provisioned");
        } else {
            scheduleUnenrollCheck();
        }
    }

    @Override
    public void enableProfile() {
        // setProfileEnabled is a profile-owner call, so it takes effect from the agent inside the
        // new profile.
        devicePolicyManager.setProfileEnabled(adminComponent);
    }
    @Override
    protected Parcelable getProvisioningExtras() {
        // A registry-made PersistableBundle wrapper receives a configuration backup and is turned
        // into the Parcelable sent as provisioning extras; each call takes a fresh backup.
        BackupStorage bundle = parcelableRegistry.create(PersistableBundle.class);
        configBackupManager.backup(bundle);

        return bundle.toParcelable();
    }

    @EventHandler(event = @EventName(value = "net.quaritor.mobicontrol.agentWipe", priority = MessagePriority.LOW))
    public void wipe() throws DeviceWipeException {
        LOGGER.debug("started");
        // Only an agent whose stage is COMPLETED, as ProfileStartupProvisioner sets on the
        // profile's first launch, removes the profile; an agent left at the OUTSIDE stage skips.
        if (provisioningStatus.getProvisioningStage() == ProvisionStage.COMPLETED_PROVISION.getStage()) {
            removeProfile();
        } else {
            LOGGER.debug("skip as called outside of profile!");
        }
        LOGGER.debug("end");
    }

    protected void launchSettingsActivity() {
        // Starts the home activity from the injected Context.
        context.startActivity(HomeActivityIntents.createHomeIntent());
    }

    protected void removeProfile() throws DeviceWipeException {
        LOGGER.debug("Remove profile completely");
        // Reached only from wipe after the COMPLETED check; any DeviceWipeException propagates to
        // the event caller.
        wipeHelper.wipeDevice(false, false);
    }

    private void scheduleUnenrollCheck() {
        // The check runs later on the injected Handler's thread instead of the caller's.
        final Runnable task = new Runnable() {
            @Override
            public void run() {
                checkUnenroll();
            }
        };
        //Run check in 10 seconds.
        handler.postDelayed(task, DELAY_MS);
    }

    private void checkUnenroll() {
        // Adds at most one pending action: nothing is added when one already exists or when
        // enrollment config is not ready. For example, a failure with config ready and no action
        // adds one; a second failure finds it and adds nothing.
        if (!pendingActions.hasActionsOfType(PendingActionType.WORK_PROFILE_PROVISIONING)
                && enrollmentManager.isConfigReady()) {
            //Provisioning didn't complete
            pendingActions.addAction(new WorkProfilePendingAction(context));
        }
    }
}
