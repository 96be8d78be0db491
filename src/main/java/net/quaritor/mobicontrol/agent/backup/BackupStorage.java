package net.quaritor.mobicontrol.agent.backup;

import android.content.Intent;
import android.os.Parcelable;

/**
 * A key/value bag the agent's settings are backed up into and restored from, carried across
 * provisioning as a Parcelable.
 */
public interface BackupStorage {

    boolean contains(String key);

    void putString(String key, String value);

    void putInt(String key, int value);

    void putBytes(String key, byte[] value);

    String getString(String key);

    int getInt(String key);

    byte[] getBytes(String key);

    Parcelable toParcelable();

    void storeTo(Intent intent);
}
