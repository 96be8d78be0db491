package net.quaritor.mobicontrol.environment;

import java.io.File;

/**
 * Provides access to storage directories.
 */
public interface StoragePaths {

    /**
     * Returns the absolute path to the directory on the filesystem where files created with {@link android.content.Context#openFileOutput}
     * are stored.
     * <p/>
     * Can be opened using {@link android.content.Context#openFileInput}.
     *
     * @return The application's internal files directory.
     */
    File getFilesDir();

    /**
     * Returns the application-specific files directory on the primary shared/external storage.
     *
     * @param type The type of files directory to return. May be null for the root of the files directory or one of the
     *             {@link android.os.Environment} directory constants or a custom subdirectory name.
     * @return the external filesystem directory for apps to place persistent files owned by the application.
     */
    File getExternalFilesDir(String type);

    /**
     * Returns the absolute path to the application specific cache directory on the filesystem.
     *
     * @return The location for the application cache.
     */
    File getCacheDir();

    /**
     * Returns a private named directory under the app's data area, keyed by name.
     */
    File getDir(String name);

    /**
     * Returns the external filesystem directory for apps to place files owned by the application.
     * This method is the same as calling
     * {@link #getExternalFilesDir(String) getExternalFilesDir(null)}.
     *
     * @return A path to the file directory on the primary shared/external storage device where the application can place
     * persistent files it owns.
     */
    File getDefaultExternalFilesDir();

    /**
     * Public Downloads directory on shared storage. It is not app-specific, unlike
     * getExternalFilesDir.
     */
    File getDownloadsDir();

    /**
     * Root of the primary shared/external storage.
     */
    File getExternalStorageDir();

}
