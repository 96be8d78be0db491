/*
 * Expands %shareddata% to the agent environment's shared data path, read on each expansion; a null
 * path becomes empty text.
 */
package net.quaritor.mobicontrol.macros;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.environment.AgentEnvironment;

class SharedDataMacro extends EventListener {
    private final AgentEnvironment environment;

    @Inject
    SharedDataMacro(AgentEnvironment environment) {
        super("shareddata");
        this.environment = environment;
    }

    @Override
    public String getValue() {
        return environment.getSharedDataPath();
    }
}
