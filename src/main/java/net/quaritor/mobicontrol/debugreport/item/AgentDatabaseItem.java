package net.quaritor.mobicontrol.debugreport.item;

import android.content.Context;

import java.io.File;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.environment.AgentEnvironment;

/**
 * The agent's databases.
 */
public class AgentDatabaseItem extends CopiedFilesItem {
    private final Context context;

    @Inject
    public AgentDatabaseItem(final AgentEnvironment environment, final Context context) {
        super(environment);
        this.context = context;
    }

    @Override
    protected File getSourceFolder() {
        return new File(context.getApplicationInfo().dataDir, "databases");
    }

    @Override
    public String getName() {
        return "Database";
    }
}
