package net.quaritor.mobicontrol.common.configuration.handler;

import java.util.Arrays;

import net.quaritor.mobicontrol.common.configuration.ConfigurationKey;

/**
 * One configuration step to run: its key and the values it runs with.
 */
public class ConfigurationCommands {
    private final ConfigurationKey key;
    private final String[] values;

    public ConfigurationCommands(final ConfigurationKey key, final String[] values) {
        this.key = key;
        this.values = values.clone();
    }

    /**
     * A step without values.
     */
    public static ConfigurationCommands create(final ConfigurationKey key) {
        return new ConfigurationCommands(key, new String[0]);
    }

    /**
     * A step without values.
     */
    public static ConfigurationCommands forKey(final ConfigurationKey key) {
        return create(key);
    }

    public ConfigurationKey getKey() {
        return key;
    }

    public String[] getValues() {
        return values.clone();
    }

    @Override
    public String toString() {
        return "ConfigurationCommands{" + key + ", " + Arrays.toString(values) + '}';
    }
}
