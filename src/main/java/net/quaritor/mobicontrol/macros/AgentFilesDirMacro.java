package net.quaritor.mobicontrol.macros;

import com.google.inject.Inject;

import java.io.File;

import net.quaritor.mobicontrol.environment.StoragePaths;

/**
 * %agent_files_directory%: the agent's own files directory on the default external storage
 * (the internal files directory when there is none).
 */
class AgentFilesDirMacro extends EventListener {
    private final StoragePaths storagePaths;

    @Inject
    AgentFilesDirMacro(StoragePaths storagePaths) {
        super("agent_files_directory");
        this.storagePaths = storagePaths;
    }

    static File agentFilesDir(final StoragePaths storagePaths) {
        final File external = storagePaths.getDefaultExternalFilesDir();
        return external == null ? storagePaths.getFilesDir() : external;
    }

    @Override
    public String getValue() {
        return agentFilesDir(storagePaths).getAbsolutePath();
    }
}
