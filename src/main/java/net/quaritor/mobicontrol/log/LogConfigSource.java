package net.quaritor.mobicontrol.log;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.advancedsettings.LogSettingsProvider;

/**
 * Reads the logging configuration the server set (the Logging section of the settings).
 */
public class LogConfigSource {

    private final LogSettingsProvider logSettings;

    @Inject
    public LogConfigSource(final LogSettingsProvider logSettings) {
        this.logSettings = logSettings;
    }

    public LogConfig load() {
        return new LogConfig(logSettings.toSettingsMap());
    }
}
