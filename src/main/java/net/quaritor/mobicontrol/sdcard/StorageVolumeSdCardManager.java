package net.quaritor.mobicontrol.sdcard;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.google.inject.Inject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads the mounted volumes from the platform {@link StorageManager}.
 */
public class StorageVolumeSdCardManager implements SdCardManager {

    private final Context context;

    @Inject
    public StorageVolumeSdCardManager(final Context context) {
        this.context = context;
    }

    @Override
    public List<SdCardMount> getMounts() throws SdCardException {
        final StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        if (storageManager == null) {
            throw new SdCardException("StorageManager is not available");
        }
        final List<SdCardMount> mounts = new ArrayList<>();
        try {
            for (final StorageVolume volume : storageManager.getStorageVolumes()) {
                final File directory = volume.getDirectory();
                final String state = volume.getState();
                if (directory != null && (Environment.MEDIA_MOUNTED.equals(state)
                        || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))) {
                    mounts.add(new SdCardMount(directory, volume.isRemovable(), volume.isEmulated()));
                }
            }
        } catch (RuntimeException | LinkageError e) {
            throw new SdCardException("Failed to list storage volumes", e);
        }
        return mounts;
    }

    @Override
    public boolean hasNonEmulatedStorage() throws SdCardException {
        for (final SdCardMount mount : getMounts()) {
            if (!mount.isEmulated()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public List<File> getExternalEnvironmentStorageDirs() throws SdCardException {
        final List<File> dirs = new ArrayList<>();
        for (final SdCardMount mount : getMounts()) {
            dirs.add(mount.getMountPoint());
        }
        return dirs;
    }

    @Override
    public List<File> getExternalFilesDirs() throws SdCardException {
        return Arrays.asList(context.getExternalFilesDirs(null));
    }

    @Override
    public boolean isMountRemovable(final File path) throws SdCardException {
        try {
            return Environment.isExternalStorageRemovable(path);
        } catch (IllegalArgumentException e) {
            throw new SdCardException("Not a storage path: " + path, e);
        }
    }
}
