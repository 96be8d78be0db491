/*
 * Expands %tmp% to the agent environment's temporary path, read on each expansion; a null path
 * becomes empty text.
 */
package net.quaritor.mobicontrol.macros;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.environment.AgentEnvironment;

class TmpMacro extends EventListener {
    private final AgentEnvironment environment;

    @Inject
    TmpMacro(AgentEnvironment environment) {
        super("tmp");
        this.environment = environment;
    }

    @Override
    public String getValue() {
        return environment.getTmpPath();
    }
}
