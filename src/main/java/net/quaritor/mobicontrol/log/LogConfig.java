package net.quaritor.mobicontrol.log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A logging configuration: the settings handed to the agent logger (log-level, max-size, min-size).
 */
public class LogConfig {

    private final Map<String, Object> settings;

    public LogConfig(final Map<String, Object> settings) {
        this.settings = Collections.unmodifiableMap(new HashMap<>(settings));
    }

    public Map<String, Object> getSettings() {
        return settings;
    }

    @Override
    public String toString() {
        return "LogConfig" + settings;
    }
}
