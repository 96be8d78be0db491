/*
 * Adapts StoragePaths to the Android Context and Environment APIs, with each method returning the
 * platform's directory unchanged.
 */
package net.quaritor.mobicontrol.environment;

import android.content.Context;
import android.os.Environment;

import com.google.inject.Inject;

import java.io.File;

public class AndroidStoragePaths implements StoragePaths {
    private final Context context;

    @Inject
    public AndroidStoragePaths(Context context) {
        this.context = context;
    }

    @Override
    public File getFilesDir() {
        return context.getFilesDir();
    }

    @Override
    public File getExternalFilesDir(String type) {
        // The platform may return null here when shared storage is not available, so callers must
        // check.
        return context.getExternalFilesDir(type);
    }

    @Override
    public File getCacheDir() {
        return context.getCacheDir();
    }

    @Override
    public File getDir(String name) {
        // Context.getDir creates the directory if it does not exist, and private mode limits
        // access to this app.
        return context.getDir(name, Context.MODE_PRIVATE);
    }

    @Override
    public File getDefaultExternalFilesDir() {
        return context.getExternalFilesDir(null);
    }

    @Override
    public File getDownloadsDir() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    @Override
    public File getExternalStorageDir() {
        return Environment.getExternalStorageDirectory();
    }

}
