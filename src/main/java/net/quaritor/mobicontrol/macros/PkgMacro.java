/*
 * Expands %pkg% to the agent environment's package path, read on each expansion; a null path
 * expands to empty text.
 */
package net.quaritor.mobicontrol.macros;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.environment.AgentEnvironment;

class PkgMacro extends EventListener {
    private final AgentEnvironment environment;

    @Inject
    PkgMacro(AgentEnvironment environment) {
        super("pkg");
        this.environment = environment;
    }

    @Override
    public String getValue() {
        return environment.getPackagePath();
    }
}
