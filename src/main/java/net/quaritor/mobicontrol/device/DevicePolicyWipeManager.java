package net.quaritor.mobicontrol.device;

import android.app.admin.DevicePolicyManager;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.MobiControlException;
import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.admin.AdminTask;
import net.quaritor.mobicontrol.pipeline.BackgroundTask;
import net.quaritor.mobicontrol.pipeline.ExecutionPipeline;

/**
 * Wipes through {@link DevicePolicyManager#wipeData(int)} as an admin task on the pipeline, or at
 * once when the caller waits for it; subclasses may replace how the internal storage is wiped.
 */
public class DevicePolicyWipeManager implements DeviceWipeManager {

    private final DevicePolicyManager devicePolicyManager;
    private final AdminContext adminContext;
    private final ExecutionPipeline adminTaskRunner;

    @Inject
    public DevicePolicyWipeManager(final DevicePolicyManager devicePolicyManager,
                                   final AdminContext adminContext,
                                   final ExecutionPipeline adminTaskRunner) {
        this.devicePolicyManager = devicePolicyManager;
        this.adminContext = adminContext;
        this.adminTaskRunner = adminTaskRunner;
    }

    @Override
    public void wipeDevice(final boolean wipeExternalStorage, final boolean asyncOperation) throws DeviceWipeException {
        final BackgroundTask<Void, MobiControlException> task = new BackgroundTask<Void, MobiControlException>() {
            @Override
            protected void executeInternal() throws MobiControlException {
                if (wipeExternalStorage) {
                    wipeWithExternalStorage();
                } else {
                    wipeInternalStorage();
                }
            }
        };
        if (asyncOperation) {
            adminTaskRunner.submit(new AdminTask<>(task, adminContext));
        } else if (!adminContext.isAdminActive()) {
            throw new DeviceWipeException("Trying to wipe with disabled admin");
        } else if (wipeExternalStorage) {
            wipeWithExternalStorage();
        } else {
            wipeInternalStorage();
        }
    }

    protected void wipeInternalStorage() throws DeviceWipeException {
        wipeData(0);
    }

    protected void wipeWithExternalStorage() throws DeviceWipeException {
        wipeData(DevicePolicyManager.WIPE_EXTERNAL_STORAGE);
    }

    private void wipeData(final int flags) throws DeviceWipeException {
        try {
            devicePolicyManager.wipeData(flags);
        } catch (RuntimeException e) {
            throw new DeviceWipeException("Failed to wipe data", e);
        }
    }
}
