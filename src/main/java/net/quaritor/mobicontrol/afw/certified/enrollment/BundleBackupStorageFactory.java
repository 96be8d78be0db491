package net.quaritor.mobicontrol.afw.certified.enrollment;

import android.os.Parcelable;
import android.os.PersistableBundle;

import com.google.inject.Binder;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;
import com.google.inject.multibindings.MapBinder;

import net.quaritor.mobicontrol.agent.backup.BackupStorage;
import net.quaritor.mobicontrol.agent.backup.ParcelableHandler;

/**
 * Creates backup storage backed by a PersistableBundle.
 */
public class BundleBackupStorageFactory implements ParcelableHandler {

    /**
     * Registers this factory as the handler of PersistableBundle entries in the map of backup handlers keyed by
     * Parcelable class. The anonymous TypeLiteral keeps the generic key type, which a plain Class literal would lose.
     */
    public static void bindAsPersistableBundleHandler(final Binder binder) {
        MapBinder.newMapBinder(binder,
                new TypeLiteral<Class<? extends Parcelable>>() {
                },
                TypeLiteral.get(ParcelableHandler.class))
                .addBinding(PersistableBundle.class)
                .to(BundleBackupStorageFactory.class)
                .in(Singleton.class);
    }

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
