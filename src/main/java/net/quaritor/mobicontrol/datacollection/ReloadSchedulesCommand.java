/*
 * Script command that reloads collection rules from settings and reschedules them through
 * DataCollectionManager.restartSchedules. It ignores its arguments and always returns OK.
 */
package net.quaritor.mobicontrol.datacollection;

import javax.inject.Inject;

import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptResult;

public class ReloadSchedulesCommand implements ScriptCommand {
    public static final String RELOAD_COMMAND_NAME = "__reloadcollectionschedules";

    private final DataCollectionManager manager;

    @Inject
    public ReloadSchedulesCommand(final DataCollectionManager manager) {
        this.manager = manager;
    }

    @Override
    public ScriptResult execute(final String[] args) {
        manager.restartSchedules();
        return ScriptResult.OK_RESULT;
    }
}
