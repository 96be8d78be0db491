package net.quaritor.mobicontrol.device;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.pipeline.ExecutionPipeline;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Responsible for wipe of internal storage.
 */
public class InternalStorageWipeManager extends DevicePolicyWipeManager {

    private static final Logger LOG = LoggerFactory.getLogger(InternalStorageWipeManager.class);

    private final Context context;

    /**
     * Initializes a new instance of the InternalStorageWipeManager class.
     *
     * @param devicePolicyManager The DevicePolicyManager instance to use
     * @param adminContext           Admin context
     * @param adminTaskRunner     admin task runner
     * @param context             Current context object
     */
    @Inject
    public InternalStorageWipeManager(
            final DevicePolicyManager devicePolicyManager,
            final AdminContext adminContext,
            final ExecutionPipeline adminTaskRunner, final Context context) {
        super(devicePolicyManager, adminContext, adminTaskRunner);
        this.context = context;
    }

    @Override

    protected void wipeInternalStorage() throws DeviceWipeException {
        try {
            LOG.debug("Start wiping internal storage");
            // The reset is requested by broadcast. sendBroadcast returns without waiting, so
            // returning normally means only that the broadcast was sent.
            final Intent wipeIntent = new Intent("android.intent.action.MASTER_CLEAR");
            context.sendBroadcast(wipeIntent);
        } catch (final RuntimeException e) {
            throw new DeviceWipeException("Unexpected exception when launching reset intent (internal storage wipe)", e);
        }
    }
}
