package net.quaritor.mobicontrol.storage.db;

import android.content.Context;

import com.google.inject.Inject;

import java.io.File;
import java.util.Collection;

/**
 * Names the agent's data folders that the storage migrators keep on persistent storage: the files
 * folder and the shared preferences folder of the app.
 */
public class AppFolderProvider {
    private static final String SHARED_PREFS = "shared_prefs";

    private final Context context;

    @Inject
    public AppFolderProvider(final Context context) {
        this.context = context;
    }

    public void addAppFolders(final Collection<String> folders) {
        folders.add(context.getFilesDir().getPath());
        folders.add(new File(context.getApplicationInfo().dataDir, SHARED_PREFS).getPath());
    }
}
