package net.quaritor.mobicontrol.remotecontrol;

import com.google.inject.Inject;

import java.util.Map;
import java.util.concurrent.ExecutorService;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.macros.KeyHolder;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptCommandHandler;
import net.quaritor.mobicontrol.script.ScriptCommands;
import net.quaritor.mobicontrol.script.ScriptEngine;
import net.quaritor.mobicontrol.script.ScriptThreadPool;

public class RemoteControlScriptRunner extends ScriptEngine {

    @Inject
    public RemoteControlScriptRunner(
            @ScriptCommands final Map<String, ScriptCommand> scriptCommands,
            @ScriptSourceBinding final ScriptCommandHandler commandHandler,
            @ScriptThreadPool final ExecutorService executorService,
            final KeyHolder keyHolder,
            final Logger2 logger) {
        super(scriptCommands, commandHandler, executorService, keyHolder, logger);
    }
}
