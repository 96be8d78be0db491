/*
 * Expands %logpath% to the agent environment's log path, read on each expansion; the base class
 * expands a null path as empty text.
 */
package net.quaritor.mobicontrol.macros;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.environment.AgentEnvironment;

class LogPathMacro extends EventListener {
    private final AgentEnvironment environment;

    @Inject
    LogPathMacro(AgentEnvironment environment) {
        super("logpath");
        this.environment = environment;
    }

    @Override
    public String getValue() {
        return environment.getLogPath();
    }
}
