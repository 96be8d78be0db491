package net.quaritor.mobicontrol.afw.certified.enrollment;

import android.os.Parcelable;
import android.os.PersistableBundle;

import net.quaritor.mobicontrol.agent.backup.BackupStorage;
import net.quaritor.mobicontrol.agent.backup.ParcelableHandler;

/**
 * Creates backup storage backed by a PersistableBundle.
 */
public class BundleBackupStorageFactory implements ParcelableHandler {

    @Override
    public BackupStorage createEmpty() {
        return new BundleBackupStorage();
    }

    @Override
    public BackupStorage createFrom(final Parcelable parcelable) {
        // Any parcelable other than a PersistableBundle fails here with a ClassCastException.
        return new BundleBackupStorage((PersistableBundle)parcelable);
    }

}
