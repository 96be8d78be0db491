package net.quaritor.mobicontrol.debugreport.item;

import java.io.File;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.environment.AgentEnvironment;

/**
 * The scripts the agent holds.
 */
public class ScriptItem extends CopiedFilesItem {
    private final AgentEnvironment environment;

    @Inject
    public ScriptItem(final AgentEnvironment environment) {
        super(environment);
        this.environment = environment;
    }

    @Override
    protected File getSourceFolder() {
        return new File(environment.getScriptsDir());
    }

    @Override
    public String getName() {
        return "Scripts";
    }
}
