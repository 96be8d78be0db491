package net.quaritor.mobicontrol.appcontrol.command;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptCommands;
import net.quaritor.mobicontrol.script.ScriptException;
import net.quaritor.mobicontrol.script.ScriptThreadPool;
import net.quaritor.mobicontrol.storage.command.CommandStore;

/**
 * Pauses script commands by name (kickoff pauses "install" while the user decides). Commands held
 * while paused stay in the command_manager table ({@link CommandStore}); resume runs them on the
 * script thread and clean drops them.
 */
@Singleton
public class CommandManager {
    private final CommandStore commandStore;
    private final Map<String, ScriptCommand> scriptCommands;
    private final ExecutorService scriptExecutor;
    private final Logger2 logger;
    private final Set<String> pausedCommands = new HashSet<>();

    @Inject
    public CommandManager(final CommandStore commandStore,
                          @ScriptCommands final Map<String, ScriptCommand> scriptCommands,
                          @ScriptThreadPool final ExecutorService scriptExecutor,
                          final Logger2 logger) {
        this.commandStore = commandStore;
        this.scriptCommands = scriptCommands;
        this.scriptExecutor = scriptExecutor;
        this.logger = logger;
    }

    public synchronized void pause(final String commandName) {
        logger.debug("[CommandManager][pause] %s", commandName);
        pausedCommands.add(commandName);
    }

    /**
     * Runs again, in the order stored, each command held under this name since it was paused.
     */
    public synchronized void resume(final String commandName) {
        if (!pausedCommands.remove(commandName)) {
            return;
        }
        final ScriptCommand command = scriptCommands.get(commandName);
        for (final String[] arguments : commandStore.loadArguments(commandName)) {
            commandStore.removeCommand(commandName, arguments);
            if (command == null) {
                logger.warn("[CommandManager][resume] no script command '%s'", commandName);
                continue;
            }
            scriptExecutor.execute(() -> execute(commandName, command, arguments));
        }
    }

    public synchronized void clean(final String commandName) {
        logger.debug("[CommandManager][clean] %s", commandName);
        pausedCommands.remove(commandName);
        for (final String[] arguments : commandStore.loadArguments(commandName)) {
            commandStore.removeCommand(commandName, arguments);
        }
    }

    private void execute(final String commandName, final ScriptCommand command, final String[] arguments) {
        try {
            logger.debug("[CommandManager][resume] %s: %s", commandName, command.execute(arguments));
        } catch (final ScriptException e) {
            logger.error(e, "[CommandManager][resume] %s failed", commandName);
        }
    }
}
