package net.quaritor.mobicontrol.agent.backup;

import android.os.Parcelable;

/**
 * Creates {@link BackupStorage}s backed by one kind of Parcelable.
 */
public interface ParcelableHandler {

    BackupStorage createEmpty();

    BackupStorage createFrom(Parcelable parcelable);
}
