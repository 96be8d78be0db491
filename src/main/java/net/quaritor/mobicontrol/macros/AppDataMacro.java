/*
 * Expands %appdata% to the agent environment's app-data path, read anew on each expansion; the
 * base class expands a null path as empty text.
 */
package net.quaritor.mobicontrol.macros;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.environment.AgentEnvironment;

public class AppDataMacro extends EventListener {
    private final AgentEnvironment environment;

    @Inject
    AppDataMacro(AgentEnvironment environment) {
        super("appdata");
        this.environment = environment;
    }

    @Override
    public String getValue() {
        return environment.getAppDataPath();
    }
}
