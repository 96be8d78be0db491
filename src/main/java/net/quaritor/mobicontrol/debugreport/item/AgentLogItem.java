package net.quaritor.mobicontrol.debugreport.item;

import java.io.File;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.environment.AgentEnvironment;

/**
 * The agent's log files.
 */
public class AgentLogItem extends CopiedFilesItem {
    private final AgentEnvironment environment;

    @Inject
    public AgentLogItem(final AgentEnvironment environment) {
        super(environment);
        this.environment = environment;
    }

    @Override
    protected File getSourceFolder() {
        return new File(environment.getLogsDir());
    }

    @Override
    public String getName() {
        return "Logs";
    }
}
