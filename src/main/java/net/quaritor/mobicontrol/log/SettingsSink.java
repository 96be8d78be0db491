package net.quaritor.mobicontrol.log;

import java.util.Map;

/**
 * Takes the log settings (max-size, min-size, log-level) whenever they are read.
 */
public interface SettingsSink {
    void accept(Map<String, Object> settings);
}
