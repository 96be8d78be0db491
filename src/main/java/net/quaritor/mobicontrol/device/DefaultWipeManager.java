package net.quaritor.mobicontrol.device;

import android.app.admin.DevicePolicyManager;
import android.content.Context;

import com.google.inject.Inject;

import java.io.File;

import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.pipeline.ExecutionPipeline;
import net.quaritor.mobicontrol.scheduler.CoreTaskScheduler;
import net.quaritor.mobicontrol.sdcard.SdCardManager;
import net.quaritor.mobicontrol.sdcard.SdCardMount;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wipe of a device the agent administers: removable SD cards are emptied file by file before the
 * platform reset, since the reset alone may leave them untouched.
 */
public class DefaultWipeManager extends BaseDataWipeManager {

    private static final Logger LOG = LoggerFactory.getLogger(DefaultWipeManager.class);

    @Inject
    public DefaultWipeManager(final Context context, final AdminContext adminContext,
                              final DevicePolicyManager devicePolicyManager,
                              final ExecutionPipeline adminTaskRunner,
                              final SdCardManager sdCardManager,
                              final CoreTaskScheduler eventLog) {
        super(context, adminContext, devicePolicyManager, adminTaskRunner, sdCardManager, eventLog);
    }

    @Override
    protected void wipeSdCardMount(final SdCardMount mount) {
        if (!mount.isRemovable()) {
            return;
        }
        final File[] children = mount.getMountPoint().listFiles();
        if (children == null) {
            LOG.warn("Cannot list {}", mount.getMountPoint());
            return;
        }
        for (final File child : children) {
            deleteRecursively(child);
        }
    }

    private static void deleteRecursively(final File file) {
        final File[] children = file.listFiles();
        if (children != null) {
            for (final File child : children) {
                deleteRecursively(child);
            }
        }
        if (!file.delete()) {
            LOG.warn("Cannot delete {}", file);
        }
    }
}
