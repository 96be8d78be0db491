/*
 * WorkProfileProvisioner variant for a device that was already provisioned in the setup wizard. It
 * passes every dependency to the base class unchanged. It replaces three provisioning entry points
 * with versions that only log. startProvisioning launches nothing, and onProvisioningResult
 * reports true for any result code without inspecting it.
 */
package net.quaritor.mobicontrol.afw.certified;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;

import javax.inject.Inject;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.afw.AfwPreferences;
import net.quaritor.mobicontrol.device.DeviceWipeManager;
import net.quaritor.mobicontrol.agent.ConfigBackupManager;
import net.quaritor.mobicontrol.agent.EnrollmentManager;
import net.quaritor.mobicontrol.agent.backup.ParcelableRegistry;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.pendingaction.PendingActionManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provisioner for devices that were already provisioned at setup wizard.
 */
public class SetupWizardProvisioner extends WorkProfileProvisioner {
    private static final Logger log = LoggerFactory.getLogger(SetupWizardProvisioner.class);

    @Inject
    public SetupWizardProvisioner(Context context, Handler handler, @Admin ComponentName adminComponentName,
            DevicePolicyManager devicePolicyManager, AfwPreferences settings, PendingActionManager pendingActionManager,
            MessageBus messageBus, EnrollmentManager enrollmentManager, DeviceWipeManager deviceWipeManager,
            ConfigBackupManager configBackupManager, ParcelableRegistry parcelableRegistry) {
        super(context, handler, adminComponentName, devicePolicyManager, settings, pendingActionManager, messageBus,
                enrollmentManager, deviceWipeManager, configBackupManager, parcelableRegistry);
    }

    @Override
    public boolean onProvisioningResult(int resultCode) {
        // If this is called, something has gone wrong
        log.warn("this probably should not have been called as provisioning was already done at setup wizard");
        // True is returned for any resultCode, and the code is never read.
        return true;
    }

    /**
     * The activity and resultCode are ignored, and nothing is done with the activity.
     */
    @Override
    public void skipActivityProvisioning(Activity activity, int resultCode) {
        // If this is called, something has gone wrong
        log.warn("this probably should not have been called as provisioning was already done at setup wizard");
    }

    /**
     * Only logs. Nothing is launched and no state changes.
     */
    @Override
    public void startProvisioning() {
        log.debug("Already provisioned at setup wizard");
    }
}
