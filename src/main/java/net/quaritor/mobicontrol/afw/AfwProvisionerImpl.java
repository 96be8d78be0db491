package net.quaritor.mobicontrol.afw;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.os.Parcelable;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.Admin;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The profile owner agent of a COPE device: its work profile is provisioned by the device owner
 * agent, and on completion it switches the profile on.
 */
public class AfwProvisionerImpl extends AfwProvisioner {
    private static final Logger LOGGER = LoggerFactory.getLogger(AfwProvisionerImpl.class);

    private final ComponentName adminComponent;
    private final DevicePolicyManager devicePolicyManager;
    private final AfwPreferences provisioningStatus;

    @Inject
    public AfwProvisionerImpl(@Admin final ComponentName adminComponent, final DevicePolicyManager devicePolicyManager,
                              final AfwPreferences provisioningStatus) {
        super(adminComponent, provisioningStatus);
        this.adminComponent = adminComponent;
        this.devicePolicyManager = devicePolicyManager;
        this.provisioningStatus = provisioningStatus;
    }

    @Override
    protected String getProvisioningAction() {
        return DevicePolicyManager.ACTION_PROVISION_MANAGED_PROFILE;
    }

    @Override
    protected Parcelable getProvisioningExtras() {
        return null;
    }

    @Override
    public void onProvisioningComplete() {
        LOGGER.debug("Work profile provisioning completed");
        provisioningStatus.setProvisioningStage(ProvisionStage.COMPLETED_PROVISION);
    }

    @Override
    public void enableProfile() {
        devicePolicyManager.setProfileEnabled(adminComponent);
    }
}
