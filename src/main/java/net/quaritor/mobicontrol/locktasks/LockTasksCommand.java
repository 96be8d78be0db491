package net.quaritor.mobicontrol.locktasks;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.payload.FeatureProcessor;
import net.quaritor.mobicontrol.script.command.ScriptCommand;

public class LockTasksCommand extends ScriptCommand {

    public static final String COMMAND_NAME = "LockTasks";

    @Inject
    public LockTasksCommand(@LockTaskBinding final FeatureProcessor payload) {
        super(payload);
    }
}
