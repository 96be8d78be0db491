/*
 * Keeps backup values in a PersistableBundle so the backup code can read and write enrollment
 * configuration through the BackupStorage interface. Strings and ints are stored directly, byte
 * arrays as encoded strings, and toParcelable hands out a copy of the bundle.
 */
package net.quaritor.mobicontrol.afw.certified.enrollment;

import android.content.Intent;
import android.os.Parcelable;
import android.os.PersistableBundle;

import net.quaritor.mobicontrol.agent.backup.BackupStorage;
import net.quaritor.mobicontrol.util.StringUtils2;

public class BundleBackupStorage implements BackupStorage {
    private final PersistableBundle bundle;

    public BundleBackupStorage() {
        this.bundle = new PersistableBundle();
    }

    public BundleBackupStorage(final PersistableBundle bundle) {
        // The given bundle is kept, not copied, so every put writes into the caller's bundle.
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
        // Bytes are held as a string from StringUtils2.encodeBytes, and getBytes reverses it, so
        // both must use the same encoding.
        bundle.putString(key, StringUtils2.encodeBytes(value));
    }

    @Override
    public String getString(final String key) {
        return bundle.getString(key);
    }

    @Override
    public int getInt(final String key) {
        // A missing key reads as 0, the PersistableBundle default.
        return bundle.getInt(key);
    }

    @Override
    public byte[] getBytes(final String key) {
        // Yields null when decodeBytes gives no value.
        return StringUtils2.decodeBytes(bundle.getString(key)).orNull();
    }

    @Override
    public Parcelable toParcelable() {
        // Copies the mappings, so later puts on this storage do not change the returned bundle.
        return new PersistableBundle(bundle);
    }

    @Override
    public String toString() {
        return "BundleBackupStorage{" +
                "bundle=" + bundle +
                '}';
    }

    @Override
    public void storeTo(final Intent intent) {
        final String message = getClass().getName() + " does not support storing to Intent";

        throw new IllegalStateException(message);
    }
}
