/*
 * Apply command named LockTasks whose payload is the @LockTaskBinding Payload, which
 * AfwLockTasksModule binds to LockTaskApplier.
 */
package net.quaritor.mobicontrol.locktasks;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.payload.Payload;
import net.quaritor.mobicontrol.script.command.ScriptCommand;

public class LockTasksCommand extends ScriptCommand {

    public static final String COMMAND_NAME = "LockTasks";

    @Inject
    public LockTasksCommand(@LockTaskBinding final Payload payload) {
        super(payload);
    }
}
