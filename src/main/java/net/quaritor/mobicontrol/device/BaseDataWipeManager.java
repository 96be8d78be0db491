/*
 * Implements the two wipe steps that BaseWipeManager.executeWipe chooses between, using
 * DevicePolicyManager.wipeData. An internal-only wipe calls wipeData with no flags. A wipe with
 * external storage first hands each listed SD card mount to the subclass's wipeSdCardMount, then
 * calls wipeData with WIPE_EXTERNAL_STORAGE; it falls back to a plain reset when
 * hasExternalStorage reports no non-emulated storage. Runtime failures from wipeData reach the
 * caller as DeviceWipeException.
 */
package net.quaritor.mobicontrol.device;

import android.app.admin.DevicePolicyManager;
import android.content.Context;

import com.google.inject.Inject;

import java.util.Collections;
import java.util.List;

import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.scheduler.CoreTaskScheduler;
import net.quaritor.mobicontrol.pipeline.ExecutionPipeline;
import net.quaritor.mobicontrol.sdcard.SdCardException;
import net.quaritor.mobicontrol.sdcard.SdCardManager;
import net.quaritor.mobicontrol.sdcard.SdCardMount;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseDataWipeManager extends BaseWipeManager {
    private static final Logger LOG = LoggerFactory.getLogger(BaseDataWipeManager.class);

    private final DevicePolicyManager devicePolicyManager;

    @Inject
    public BaseDataWipeManager(
            final Context context, final AdminContext adminContext,
            final DevicePolicyManager devicePolicyManager,
            final ExecutionPipeline adminTaskRunner,
            final SdCardManager sdCardManager,
            final CoreTaskScheduler eventLog) {
        super(context, sdCardManager, eventLog, adminContext, adminTaskRunner);
        this.devicePolicyManager = devicePolicyManager;
    }

    @Override
    protected void wipeInternalStorage() throws DeviceWipeException {
        try {
            // Flags 0 resets the device without asking for external storage to be erased;
            // SecurityException and other runtime errors are rewrapped so they reach the caller as
            // the checked DeviceWipeException.
            devicePolicyManager.wipeData(0);
        } catch (final RuntimeException e) {
            throw new DeviceWipeException("Failed to wipe internal storage", e);
        }
    }

    @Override
    protected void wipeWithExternalStorage() throws DeviceWipeException {
        if (hasExternalStorage()) {
            // Each mount goes to the subclass before the reset; if listing fails the list is
            // empty, so no card is wiped here but the reset below still runs.
            for (final SdCardMount mount : listSdCardMounts()) {
                wipeSdCardMount(mount);
            }

            LOG.debug("Reset device and Wipe external storage.");
            // WIPE_EXTERNAL_STORAGE asks the platform to erase external storage as part of the
            // reset, after the per-mount wipes above.
            wipeDeviceData(DevicePolicyManager.WIPE_EXTERNAL_STORAGE);
        } else {
            LOG.warn("Wipe external storage not supported.");
            LOG.debug("Reset device.");
            wipeDeviceData(0);
        }
    }

    /**
     * Wipe data with devicePolicyManager#wipeData.
     *
     * @param flags wipe device data flags
     */
    private void wipeDeviceData(final int flags) throws DeviceWipeException {
        try {
            devicePolicyManager.wipeData(flags);
        } catch (final RuntimeException e) {
            throw new DeviceWipeException("Failed to wipe data", e);
        }
    }

    protected abstract void wipeSdCardMount(SdCardMount mount);

    /**
     * Never throws: an SdCardException is logged and turned into an empty list, so a card-listing
     * failure cannot stop the device reset.
     */
    private List<SdCardMount> listSdCardMounts() {
        try {
            return getSdCardManager().getMounts();
        } catch (final SdCardException e) {
            LOG.error("Trying list all mounted SD cards.", e);
            return Collections.emptyList();
        }
    }
}
