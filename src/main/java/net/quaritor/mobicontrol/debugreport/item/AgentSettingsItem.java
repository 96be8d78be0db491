package net.quaritor.mobicontrol.debugreport.item;

import java.io.File;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.environment.AgentEnvironment;

/**
 * The agent's stored settings (its shared preferences files).
 */
public class AgentSettingsItem extends CopiedFilesItem {
    private final AgentEnvironment environment;

    @Inject
    public AgentSettingsItem(final AgentEnvironment environment) {
        super(environment);
        this.environment = environment;
    }

    @Override
    protected File getSourceFolder() {
        return new File(environment.getSharedPrefsDir());
    }

    @Override
    public String getName() {
        return "Settings";
    }
}
