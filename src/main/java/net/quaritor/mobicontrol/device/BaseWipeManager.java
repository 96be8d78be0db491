package net.quaritor.mobicontrol.device;

import android.content.Context;

import net.quaritor.mobicontrol.MobiControlException;
import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.admin.AdminTask;
import net.quaritor.mobicontrol.core.R;
import net.quaritor.mobicontrol.scheduler.CoreTaskScheduler;
import net.quaritor.mobicontrol.pipeline.BackgroundTask;
import net.quaritor.mobicontrol.pipeline.ExecutionPipeline;
import net.quaritor.mobicontrol.sdcard.SdCardException;
import net.quaritor.mobicontrol.sdcard.SdCardManager;

/**
 * Base class for classes responsible for device wipes.
 */
public abstract class BaseWipeManager implements DeviceWipeManager {

    /**
     * Admin context.
     */
    private final AdminContext adminContext;

    /**
     * The pipeline on which we'll execute wipe task.
     */
    private final ExecutionPipeline adminTaskRunner;

    /**
     * The Android context.
     */
    private final Context context;

    private final SdCardManager sdCardManager;

    private final CoreTaskScheduler eventLog;

    /**
     * Initializes a new instance of the BaseWipeManager class.
     *
     * @param context        Current context object to use for log writes.
     * @param sdCardManager  sd card manager
     * @param eventLog       event log
     * @param adminContext   The admin context.
     * @param adminTaskRunner   The admin runner.
     */
    public BaseWipeManager(final Context context, final SdCardManager sdCardManager, final CoreTaskScheduler eventLog,
            final AdminContext adminContext, final ExecutionPipeline adminTaskRunner) {
        this.adminContext = adminContext;
        this.adminTaskRunner = adminTaskRunner;
        this.context = context;
        this.sdCardManager = sdCardManager;
        this.eventLog = eventLog;
    }

    @Override
    public void wipeDevice(final boolean wipeExternalStorage, final boolean asyncOperation) throws DeviceWipeException {
        // An async wipe is wrapped as an admin task; one the caller waits for runs here, so its
        // failure reaches the caller.
        if (asyncOperation) {
            wipeDeviceAsAdmin(wipeExternalStorage, asyncOperation);
        } else if (!adminContext.isAdminActive()) {
            throw new DeviceWipeException("Trying to wipe with disabled admin");
        } else {
            executeWipe(wipeExternalStorage ? 1 : 0);
        }
    }

    /**
     * Wipe as device admin.
     *
     * @param wipeExternalStorage - True if external storage should be also wiped.
     * @param asyncOperation -    Whether this should be done as an async operation.
     */
    void wipeDeviceAsAdmin(final boolean wipeExternalStorage, final boolean asyncOperation) {
        // The flag is mapped to an int for executeWipe: true gives 1, which wipes with external
        // storage; false gives 0, which wipes internal storage only.
        final BackgroundTask<Void, MobiControlException> task = new BackgroundTask<Void, MobiControlException>() {

            @Override
            protected void executeInternal() throws MobiControlException {
                executeWipe(wipeExternalStorage ? 1 : 0);
            }

        };

        // The task carries adminContext, so the wipe runs under the admin pipeline rather than the
        // caller's thread context.
        adminTaskRunner.submit(new AdminTask(task, adminContext));
    }

    /**
     * The event is logged before wiping because a wipe may reset the device before later code
     * runs. Any nonzero value selects the external path, not just 1.
     */
    void executeWipe(final int wipeExternal) throws DeviceWipeException {
        eventLog.logEvent(context.getString(R.string.str_eventlog_action_wipe));

        if (wipeExternal == 0) {
            wipeInternalStorage();
        } else {
            wipeWithExternalStorage();
        }
    }

    /**
     * An SdCardException counts as having no external storage, so callers fall back to a reset
     * without external wipe instead of failing. Emulated storage alone also returns false.
     */
    protected boolean hasExternalStorage() {
        try {
            return getSdCardManager().hasNonEmulatedStorage();
        } catch (SdCardException e) {
            return false;
        }
    }

    protected SdCardManager getSdCardManager() {
        return sdCardManager;
    }

    /**
     * Subclass hooks; failures are expected to reach the caller as DeviceWipeException.
     */
    protected abstract void wipeInternalStorage() throws DeviceWipeException;
    protected abstract void wipeWithExternalStorage() throws DeviceWipeException;

    protected Context getContext() {
        return context;
    }
}
