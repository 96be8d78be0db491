/*
 * Drives fully managed device provisioning through the AfwProvisioner base, supplying the
 * managed-device provisioning action and no extras. A successful provisioning result leads to an
 * ADB enable attempt and a wait for the admin receiver callback; a failed result records the
 * failed stage. The later completion call records the completed stage and tries ADB again. ADB is
 * switched on through a DevicePolicyManager global setting only when ContextBinding says so.
 * Enabling a profile is a logged no-op because the agent owns the whole device.
 */
package net.quaritor.mobicontrol.afw.certified;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.os.Parcelable;
import android.provider.Settings;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.afw.AfwProvisioner;
import net.quaritor.mobicontrol.afw.AfwPreferences;
import net.quaritor.mobicontrol.afw.ProvisionStage;
import net.quaritor.mobicontrol.messagebus.AutoRegistered;
import net.quaritor.mobicontrol.util.ContextBinding;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * AFW device provisioner implementation for AFW certified solution.
 */
@AutoRegistered
public class ManagedDeviceProvisioner extends AfwProvisioner {

    private static final Logger LOGGER = LoggerFactory.getLogger(ManagedDeviceProvisioner.class);

    private final ContextBinding contextBinding;
    /**
     * Protected so subclasses can issue their own policy calls as this admin.
     */
    protected final ComponentName adminComponent;
    protected final DevicePolicyManager devicePolicyManager;
    /**
     * Holds the provisioning stage that this class logs on completion and writes on completion or
     * failure.
     */
    private final AfwPreferences provisioningStatus;

    /**
     * Constructor with required dependencies.
     *
     * @param adminContext  {@link ContextBinding}
     * @param admin         administrator component name
     * @param dpm           {@link DevicePolicyManager} instance
     * @param provisionStatus The {@link AfwPreferences}
     */
    @Inject
    public ManagedDeviceProvisioner(ContextBinding adminContext,
                                    @Admin ComponentName admin,
                                    DevicePolicyManager dpm,
                                    AfwPreferences provisionStatus) {
        super(admin, provisionStatus);
        this.contextBinding = adminContext;
        this.adminComponent = admin;
        this.devicePolicyManager = dpm;
        this.provisioningStatus = provisionStatus;
    }

    /**
     * Specifies the action needed to start provisioning.
     *
     * @return {@link DevicePolicyManager#ACTION_PROVISION_MANAGED_DEVICE} action
     */
    @Override
    protected String getProvisioningAction() {
        return DevicePolicyManager.ACTION_PROVISION_MANAGED_DEVICE;
    }

    @Override
    public void onProvisioningComplete() {
        LOGGER.debug("Provisioning is completed, Provision[{}]", provisioningStatus.getProvisioningStage());
        // The stage is set before ADB enabling, so it is recorded even if the policy call throws.
        provisioningStatus.setProvisioningStage(ProvisionStage.COMPLETED_PROVISION);
        scheduleAdbEnable();
    }

    @Override
    public void enableProfile() {
        LOGGER.debug("Aborted, agent is device owner");
    }

    @Override
    public boolean onProvisioningResult(int resultCode) {
        // The parent decides success from the result code; this class only adds the follow-up
        // steps for each outcome.
        boolean success = super.onProvisioningResult(resultCode);
        if (success) {
            // ADB is attempted here and again in onProvisioningComplete; both attempts write the
            // same value.
            enableAdb();
            LOGGER.debug("Provisioning is partially successful, waiting for DeviceAdminReceiver callback to complete");
        } else {
            provisioningStatus.setProvisioningStage(ProvisionStage.FAILED_PROVISION);
            LOGGER.warn("Provisioning failed");
        }
        return success;
    }

    /**
     * Enables ADB immediately on the calling thread; nothing is deferred.
     */
    private void scheduleAdbEnable() {
        enableAdb();
    }

    private void enableAdb() {
        if (contextBinding.shouldEnableAdb()) {
            LOGGER.debug("Enabling adb");
            // setGlobalSetting is a device-owner call, which matches the managed-device flow this
            // class starts; "1" turns ADB on.
            devicePolicyManager.setGlobalSetting(adminComponent, Settings.Global.ADB_ENABLED, "1");
        }
    }

    @Override
    protected Parcelable getProvisioningExtras() {
        // null means no extras are supplied to the base provisioner for this flow.
        return null;
    }
}
