package net.quaritor.mobicontrol.macros;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.environment.AgentEnvironment;

/**
 * %agent_packages_directory%: the directory the agent keeps downloaded packages in.
 */
class AgentPackagesDirMacro extends EventListener {
    private final AgentEnvironment environment;

    @Inject
    AgentPackagesDirMacro(AgentEnvironment environment) {
        super("agent_packages_directory");
        this.environment = environment;
    }

    @Override
    public String getValue() {
        return environment.getPkgDir();
    }
}
