package net.quaritor.mobicontrol.common.configuration.handler;

/**
 * The values a configuration step runs with when its request gave none.
 */
public class ConfigurationValue {
    private final String[] values;

    public ConfigurationValue(final String... values) {
        this.values = values.clone();
    }

    public String[] getValues() {
        return values.clone();
    }
}
