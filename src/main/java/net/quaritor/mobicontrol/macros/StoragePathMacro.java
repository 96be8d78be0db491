package net.quaritor.mobicontrol.macros;

import com.google.inject.Inject;

import java.io.File;

import net.quaritor.mobicontrol.environment.AgentEnvironment;

/**
 * %storagepath%: the root of the device's default storage.
 */
class StoragePathMacro extends EventListener {
    private final AgentEnvironment environment;

    @Inject
    StoragePathMacro(AgentEnvironment environment) {
        super("storagepath");
        this.environment = environment;
    }

    @Override
    public String getValue() {
        final File storage = environment.getDefaultStorage();
        return storage == null ? null : storage.getAbsolutePath();
    }
}
