package net.quaritor.mobicontrol.agent.parcel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import net.quaritor.mobicontrol.agent.backup.BackupStorage;
import net.quaritor.mobicontrol.agent.backup.ParcelableHandler;

/**
 * Creates backup storage backed by a Bundle, which can also travel as Intent extras.
 */
public class BundleHandler implements ParcelableHandler {

    @Override
    public BackupStorage createEmpty() {
        return new BundleStorage(new Bundle());
    }

    @Override
    public BackupStorage createFrom(final Parcelable parcelable) {
        return new BundleStorage((Bundle) parcelable);
    }

    private static final class BundleStorage implements BackupStorage {
        private final Bundle bundle;

        BundleStorage(final Bundle bundle) {
            this.bundle = bundle;
        }

        @Override
        public boolean contains(final String key) {
            return bundle.containsKey(key);
        }

        @Override
        public void putString(final String key, final String value) {
            bundle.putString(key, value);
        }

        @Override
        public void putInt(final String key, final int value) {
            bundle.putInt(key, value);
        }

        @Override
        public void putBytes(final String key, final byte[] value) {
            bundle.putByteArray(key, value);
        }

        @Override
        public String getString(final String key) {
            return bundle.getString(key);
        }

        @Override
        public int getInt(final String key) {
            return bundle.getInt(key);
        }

        @Override
        public byte[] getBytes(final String key) {
            return bundle.getByteArray(key);
        }

        @Override
        public Parcelable toParcelable() {
            return new Bundle(bundle);
        }

        @Override
        public void storeTo(final Intent intent) {
            intent.putExtras(bundle);
        }
    }
}
