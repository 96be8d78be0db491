/*
 * Reads logging settings from the "Logging" group of the settings store and writes incoming values
 * back into that group. toSettingsMap gathers the max size, the min size and a derived log level,
 * passes the map to the SettingsSink and returns it. Missing entries fall back to defaults, so the
 * map always holds all three keys.
 */
package net.quaritor.mobicontrol.advancedsettings;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.util.HashMap;
import java.util.Map;

import net.quaritor.mobicontrol.messagebus.MessageBundle;
import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingsBundle;
import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.log.LogLevel;
import net.quaritor.mobicontrol.log.SettingsSink;

public class LogSettingsProvider {
    private static final String LOG_MAX_SIZE_KEY = "LogMaxsize";
    private static final String LOG_MIN_SIZE_KEY = "LogMinsize";
    /**
     * When no entry exists, the defaults are 204800 (min) and 819200 (max).
     */
    private static final int DEFAULT_MIN_SIZE = 200 * 1024;
    private static final int DEFAULT_MAX_SIZE = 800 * 1024;
    private static final String LOG_ENABLED_KEY = "LogEnabled";
    private static final String LOG_VERBOSE_KEY = "LogVerbose";
    private static final Key2 logTag = Key2.of("Logging");
    private final SettingsStore settingsStore;
    private final SettingsSink settingsSink;

    @Inject
    public LogSettingsProvider(SettingsStore settingsStore, SettingsSink settingsSink) {
        this.settingsStore = settingsStore;
        this.settingsSink = settingsSink;
    }

    public Map<String, Object> toSettingsMap() {
        HashMap<String, Object> settingsMap = new HashMap<>();
        settingsMap.put("max-size", getMaxSize());
        settingsMap.put("min-size", getMinSize());
        settingsMap.put("log-level", getLogLevel());

        // The sink receives the same map object that is returned, so any change it makes is
        // visible to the caller.
        settingsSink.accept(settingsMap);

        return settingsMap;
    }

    /**
     * The passed group is updated in place by writeSettings, then the whole group is saved. Only
     * keys in the bundle change.
     */
    public void applyConfiguration(SettingsBundle settings, MessageBundle bundle) {
        SettingsConverter.writeSettings(settings, bundle);
        settingsStore.saveGroup(settings);
    }

    SettingsBundle getLoggingSection() {
        return settingsStore.getGroup("Logging");
    }

    /**
     * LogVerbose true gives VERBOSE whatever LogEnabled says. Otherwise LogEnabled true or missing
     * gives DEBUG, and false gives ERROR.
     */
    private LogLevel getLogLevel() {
        if (isVerbose()) {
            return LogLevel.VERBOSE;
        } else {
            return isLogEnabled() ? LogLevel.DEBUG : LogLevel.ERROR;
        }
    }

    private int getMaxSize() {
        // The default is used whenever asInteger yields no value.
        return settingsStore.getEntry(logTag.withSubKey(LOG_MAX_SIZE_KEY))
                .asInteger()
                .or(DEFAULT_MAX_SIZE);
    }

    private int getMinSize() {
        return settingsStore.getEntry(logTag.withSubKey(LOG_MIN_SIZE_KEY))
                .asInteger()
                .or(DEFAULT_MIN_SIZE);
    }

    private boolean isVerbose() {
        return settingsStore.getEntry(logTag.withSubKey(LOG_VERBOSE_KEY))
                .asBoolean()
                .or(false);
    }

    private boolean isLogEnabled() {
        Optional<Boolean> enabled = settingsStore.getEntry(logTag.withSubKey(LOG_ENABLED_KEY)).asBoolean();

        // A missing LogEnabled counts as enabled, unlike LogVerbose, which defaults to false.
        return enabled.isPresent() ? enabled.get() : true;
    }
}
