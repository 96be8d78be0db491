/*
 * Persists one boolean under a key and default fixed at construction; setValue and getValue route
 * through storeValue and readValue, which take the key explicitly and log each write and read
 * through the injected logger.
 */
package net.quaritor.comm.communication;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingValue;
import net.quaritor.mobicontrol.settings.SettingsStore;

public class BooleanStorageSetting {
    /**
     * Taken from the runtime class, so a subclass logs under its own name.
     */
    private final String tag = getClass().getSimpleName();
    private final SettingsStore storage;
    private final Logger2 logger;
    private final Key2 key;
    private final boolean defaultValue;

    @Inject
    protected BooleanStorageSetting(SettingsStore storage, Logger2 logger, Key2 key, boolean defaultValue) {
        this.storage = storage;
        this.logger = logger;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    protected void setValue(boolean inputValue) {
        storeValue(key, inputValue);
    }

    protected boolean getValue() {
        return readValue(key, defaultValue);
    }

    protected void storeValue(Key2 key, boolean value) {
        storage.updateEntry(key, SettingValue.fromBoolean(value));
        logger.debug("[%s][setStoredValue] - storage set to %s", tag, value);
    }

    protected boolean readValue(Key2 key, boolean defaultValue) {
        // An absent entry yields the given default; e.g. with default false and nothing stored,
        // getValue returns false.
        boolean fromStorage = (boolean) storage.getEntry(key).getBoolean().or(defaultValue);
        logger.debug("[%s][setStoredValue] - got %s from storage", tag, fromStorage);
        return fromStorage;
    }
}
