package net.quaritor.mobicontrol.device;

import android.app.admin.DevicePolicyManager;
import android.content.Context;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.pipeline.ExecutionPipeline;
import net.quaritor.mobicontrol.scheduler.CoreTaskScheduler;
import net.quaritor.mobicontrol.sdcard.SdCardManager;
import net.quaritor.mobicontrol.sdcard.SdCardMount;

/**
 * Wipe of a managed (Android for Work) device: the agent has no file access to the SD cards, so
 * their erasure is left to the platform's WIPE_EXTERNAL_STORAGE flag.
 */
public class ManagedWipeManager extends BaseDataWipeManager {

    @Inject
    public ManagedWipeManager(final Context context, final AdminContext adminContext,
                              final DevicePolicyManager devicePolicyManager,
                              final ExecutionPipeline adminTaskRunner,
                              final SdCardManager sdCardManager,
                              final CoreTaskScheduler eventLog) {
        super(context, adminContext, devicePolicyManager, adminTaskRunner, sdCardManager, eventLog);
    }

    @Override
    protected void wipeSdCardMount(final SdCardMount mount) {
        // erased by the platform reset
    }
}
