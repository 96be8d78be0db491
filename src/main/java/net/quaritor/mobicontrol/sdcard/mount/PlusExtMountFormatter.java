package net.quaritor.mobicontrol.sdcard.mount;

import android.content.Context;
import android.os.storage.StorageManager;
import android.os.storage.VolumeInfo;

import com.google.inject.Inject;

import java.io.File;

import net.quaritor.mobicontrol.sdcard.SdCardException;

/**
 * Formats a storage volume through the platform storage service, which a platform-signed agent
 * may call: the volume mounted at the given path is optionally unmounted first, formatted, and
 * optionally mounted again.
 */
public class PlusExtMountFormatter {

    private final StorageManager storageManager;

    @Inject
    public PlusExtMountFormatter(final Context context) {
        this.storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
    }

    public void formatExternalStorage(final String mountPoint, final boolean unmountFirst, final boolean mountAfter)
            throws SdCardException {
        final String volumeId = findVolumeId(mountPoint);
        try {
            if (unmountFirst) {
                storageManager.unmount(volumeId);
            }
            storageManager.format(volumeId);
            if (mountAfter) {
                storageManager.mount(volumeId);
            }
        } catch (RuntimeException e) {
            throw new SdCardException("Failed to format " + mountPoint, e);
        }
    }

    private String findVolumeId(final String mountPoint) throws SdCardException {
        final File target = new File(mountPoint);
        for (final VolumeInfo volume : storageManager.getVolumes()) {
            final File path = volume.getPath();
            if (path != null && path.equals(target)) {
                return volume.getId();
            }
        }
        throw new SdCardException("No volume mounted at " + mountPoint);
    }
}
