package net.quaritor.mobicontrol.device;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.google.inject.Inject;

import java.util.List;

import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.scheduler.CoreTaskScheduler;
import net.quaritor.mobicontrol.pipeline.ExecutionPipeline;
import net.quaritor.mobicontrol.sdcard.SdCardException;
import net.quaritor.mobicontrol.sdcard.SdCardManager;
import net.quaritor.mobicontrol.sdcard.SdCardMount;
import net.quaritor.mobicontrol.sdcard.mount.PlusExtMountFormatter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Responsible for performing wipes using the ExternalStorageFormatter.
 * Will revert to using the internal storage wipe if no external storage is available.
 */
public class ExternalStorageWipeManager extends BaseWipeManager {

    private static final Logger LOG = LoggerFactory.getLogger(ExternalStorageWipeManager.class);
    private final PlusExtMountFormatter mountFormatter;

    /**
     * Initializes a new instance of the ExternalStorageWipeManager class.
     * @param context             Current context object to use for log writes
     * @param adminContext           Admin context
     * @param sdCardManager         The SD card manager interface
     * @param  eventLog          event log
     * @param adminTaskRunner    admin runner
     */
    @Inject
    public ExternalStorageWipeManager(final Context context, final AdminContext adminContext, final SdCardManager sdCardManager,
                                      final CoreTaskScheduler eventLog, final ExecutionPipeline adminTaskRunner,
                                      final PlusExtMountFormatter mountFormatter) {
        super(context, sdCardManager, eventLog, adminContext, adminTaskRunner);
        this.mountFormatter = mountFormatter;
    }

    @Override
    protected void wipeInternalStorage() throws DeviceWipeException {
        try {
            LOG.debug("begin");
            // Same broadcast reset as the internal wipe; it returns once the broadcast is sent.
            final Intent wipeIntent = new Intent("android.intent.action.MASTER_CLEAR");
            getContext().sendBroadcast(wipeIntent);
        } catch (final RuntimeException e) {
            throw new DeviceWipeException("Unexpected exception when launching reset intent (internal storage wipe)", e);
        }
        LOG.debug("end");
    }

    @Override
    protected void wipeWithExternalStorage() throws DeviceWipeException {
        LOG.debug("begin");
        // Mounts are formatted one by one first; the formatter service then performs the factory
        // reset.
        if (hasExternalStorage()) {
            try {
                final List<SdCardMount> mounts = getSdCardManager().getMounts();
                for (final SdCardMount mount : mounts) {
                    mountFormatter.formatExternalStorage(mount.getMountPoint().toString(), false, false);
                }
            } catch (final SdCardException e) {
                LOG.error("Failed processing SD card wipe", e);
            }
            launchExternalStorageFormatter();
        } else {
            // With no external storage, this falls back to the internal-only broadcast reset.
            wipeInternalStorage();
        }
        LOG.debug("end");
    }

    /**
     * Launches an instance of the ExternalStorageFormatter service.
     * @throws DeviceWipeException the device wipe exception
     */
    private void launchExternalStorageFormatter() throws DeviceWipeException {
        try {
            final Intent formatterIntent = new Intent("com.android.internal.os.storage.FORMAT_AND_FACTORY_RESET");
            // An explicit component targets that formatter class in the "android" package.
            // startService returns before the format runs.
            formatterIntent.setComponent(new ComponentName("android", "com.android.internal.os.storage.ExternalStorageFormatter"));
            getContext().startService(formatterIntent);
        } catch (final RuntimeException e) {
            throw new DeviceWipeException("Failed to launch ExternalStorageFormatter intent", e);
        }
    }
}
