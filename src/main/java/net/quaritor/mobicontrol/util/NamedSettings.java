package net.quaritor.mobicontrol.util;

import android.content.Context;

import java.io.File;

/**
 * {@link ConfigurationSettings} of the app's own storage, for the settings database of the given
 * name.
 */
public class NamedSettings implements ConfigurationSettings {

    private final String databaseName;
    private final Context context;

    public NamedSettings(final String databaseName, final Context context) {
        this.databaseName = databaseName;
        this.context = context;
    }

    @Override
    public String getDataPath() {
        return context.getApplicationInfo().dataDir;
    }

    @Override
    public File getDatabaseFile(final String name) {
        return context.getDatabasePath(name);
    }

    @Override
    public String getDatabaseFilePath() {
        return getPersistentPath().getPath();
    }

    @Override
    public File getPersistentPath() {
        return context.getDatabasePath(databaseName);
    }
}
