package net.quaritor.mobicontrol.afw;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Android for Work provisioning: starts the platform's provisioning flow for this agent as admin
 * (through AfwProvisioningActivity), takes its result and finishes once the admin receiver reports
 * completion. Subclasses give the provisioning action and extras of their mode.
 */
public abstract class AfwProvisioner {
    private static final Logger LOGGER = LoggerFactory.getLogger(AfwProvisioner.class);

    private final ComponentName adminComponent;
    private final AfwPreferences provisioningStatus;
    @Inject
    private Context context;

    protected AfwProvisioner(final ComponentName adminComponent, final AfwPreferences provisioningStatus) {
        this.adminComponent = adminComponent;
        this.provisioningStatus = provisioningStatus;
    }

    protected abstract String getProvisioningAction();

    protected abstract Parcelable getProvisioningExtras();

    /**
     * The admin receiver reported that provisioning completed.
     */
    public abstract void onProvisioningComplete();

    public abstract void enableProfile();

    /**
     * Opens the provisioning screen, which hands the platform's result back to onProvisioningResult.
     */
    public void startProvisioning() {
        LOGGER.debug("Starting provisioning with {}", getProvisioningAction());
        provisioningStatus.setProvisioningStage(ProvisionStage.IN_PROGRESS_PROVISION);
        final Intent intent = new Intent(context, AfwProvisioningActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The intent that asks the platform to provision this agent as admin.
     */
    public Intent createProvisioningIntent() {
        final Intent intent = new Intent(getProvisioningAction());
        intent.putExtra(DevicePolicyManager.EXTRA_PROVISIONING_DEVICE_ADMIN_COMPONENT_NAME, adminComponent);
        final Parcelable extras = getProvisioningExtras();
        if (extras != null) {
            intent.putExtra(DevicePolicyManager.EXTRA_PROVISIONING_ADMIN_EXTRAS_BUNDLE, extras);
        }
        return intent;
    }

    /**
     * @return whether the platform's provisioning flow succeeded
     */
    public boolean onProvisioningResult(final int resultCode) {
        LOGGER.debug("Provisioning result {}", resultCode);
        if (resultCode != Activity.RESULT_OK) {
            provisioningStatus.setProvisioningStage(ProvisionStage.FAILED_PROVISION);
        }
        return resultCode == Activity.RESULT_OK;
    }

    /**
     * The provisioning screen could not be opened: the result is taken as given and the screen
     * closed.
     */
    public void skipActivityProvisioning(final Activity activity, final int resultCode) {
        onProvisioningResult(resultCode);
        activity.finish();
    }

    /**
     * Runs after the post-provisioning tasks: the profile is switched on.
     */
    public void finishProvisioning() {
        LOGGER.debug("Finishing provisioning");
        enableProfile();
    }
}
