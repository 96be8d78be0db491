package net.quaritor.mobicontrol.mdm;

import java.util.Collections;
import java.util.Map;

/**
 * Logger settings applied before the injector is built. No device kind needs settings of its own,
 * so the logger keeps its defaults until the server's logging configuration is loaded.
 */
public class LoggerConfiguration {

    private final ApiConfiguration apiConfiguration;

    public LoggerConfiguration(final ApiConfiguration apiConfiguration) {
        this.apiConfiguration = apiConfiguration;
    }

    public Map<String, Object> getSettings() {
        return Collections.emptyMap();
    }
}
