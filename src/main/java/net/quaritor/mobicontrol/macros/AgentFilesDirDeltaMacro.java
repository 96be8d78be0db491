package net.quaritor.mobicontrol.macros;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.environment.AgentEnvironment;
import net.quaritor.mobicontrol.environment.StoragePaths;

/**
 * %agent_files_directory_delta%: the agent's files directory relative to the storage root
 * (%sdcard%), e.g. "Android/data/&lt;package&gt;/files".
 */
class AgentFilesDirDeltaMacro extends EventListener {
    private final StoragePaths storagePaths;
    private final AgentEnvironment environment;

    @Inject
    AgentFilesDirDeltaMacro(StoragePaths storagePaths, AgentEnvironment environment) {
        super("agent_files_directory_delta");
        this.storagePaths = storagePaths;
        this.environment = environment;
    }

    @Override
    public String getValue() {
        return AgentPackagesDirDeltaMacro.relativeTo(environment.getSdcardPath(),
                AgentFilesDirMacro.agentFilesDir(storagePaths).getAbsolutePath());
    }
}
