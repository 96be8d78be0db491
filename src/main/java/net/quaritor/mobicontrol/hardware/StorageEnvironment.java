/*
 * Package-private instance wrapper around static android.os.Environment calls, returning directory
 * paths as strings and the external storage state unchanged.
 */
package net.quaritor.mobicontrol.hardware;

import android.os.Environment;

/**
 * Proxy for android.os.Environment
 */
@SuppressWarnings("PMD.EnvironmentReference")
class StorageEnvironment {

    String getRootDirectory() {
        return Environment.getRootDirectory().toString();
    }

    String getDataDirectory() {
        return Environment.getDataDirectory().toString();
    }

    String getExternalStorageState() {
        return Environment.getExternalStorageState();
    }

}
