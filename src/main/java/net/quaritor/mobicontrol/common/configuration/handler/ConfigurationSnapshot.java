package net.quaritor.mobicontrol.common.configuration.handler;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

import net.quaritor.mobicontrol.common.configuration.ConfigurationKey;

/**
 * The configuration steps a run applied.
 */
public class ConfigurationSnapshot {
    private final Set<ConfigurationKey> keys;

    public ConfigurationSnapshot(final Collection<ConfigurationKey> keys) {
        this.keys = keys.isEmpty() ? Collections.<ConfigurationKey>emptySet() : EnumSet.copyOf(keys);
    }

    public boolean contains(final ConfigurationKey key) {
        return keys.contains(key);
    }
}
