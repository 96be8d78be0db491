package net.quaritor.mobicontrol.script;

import com.google.inject.Inject;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.macros.KeyHolder;

/**
 * The legacy line-script interpreter. The text has its %macros% expanded, is split into one
 * command per line by {@link ScriptTokenizer}, and each command is looked up by its lower-case
 * name; commands without an entry go to the fallback {@link ScriptCommandHandler}. A TERMINATED or
 * ABORTED result stops the rest of the script. The callback and background variants run on the
 * single script thread.
 */
public class ScriptEngine implements ScriptEngine2, ScriptRunner {

    private final Map<String, ScriptCommand> scriptCommands;
    private final ScriptCommandHandler unsupportedCommandHandler;
    private final ExecutorService executorService;
    private final KeyHolder keyHolder;
    private final Logger2 logger;

    @Inject
    public ScriptEngine(@ScriptCommands final Map<String, ScriptCommand> scriptCommands,
                        final ScriptCommandHandler unsupportedCommandHandler,
                        @ScriptThreadPool final ExecutorService executorService,
                        final KeyHolder keyHolder,
                        final Logger2 logger) {
        this.scriptCommands = scriptCommands;
        this.unsupportedCommandHandler = unsupportedCommandHandler;
        this.executorService = executorService;
        this.keyHolder = keyHolder;
        this.logger = logger;
    }

    @Override
    public ScriptResult execute(final String source) {
        return execute(source, null, null);
    }

    @Override
    public ScriptResult execute(final String script, final ScriptContext scriptContext, final String scriptFileName) {
        logger.debug("[ScriptEngine][execute] file: %s, context: %s", scriptFileName, scriptContext);
        final String expanded = keyHolder.expand(script);
        final List<ScriptCommandDescriptor> commands = ScriptTokenizer.parse(expanded);
        ScriptResult result = ScriptResult.OK_RESULT;
        for (final ScriptCommandDescriptor descriptor : commands) {
            result = executeCommand(descriptor);
            if (result.isStopExecution()) {
                logger.info("[ScriptEngine][execute] script stopped at '%s': %s", descriptor.getName(), result);
                break;
            }
        }
        return result;
    }

    @Override
    public void executeWithCallback(final String script, final ScriptContext scriptContext,
                                    final String scriptFileName, final ScriptCallback callback) {
        executorService.execute(() -> callback.onScriptFinished(execute(script, scriptContext, scriptFileName)));
    }

    @Override
    public void executeWithCallback(final String script, final ScriptCallback scriptCallback) {
        executeWithCallback(script, null, null, scriptCallback);
    }

    @Override
    public ScriptResult executeAsync(final String script, final ScriptContext scriptContext, final String scriptFileName) {
        try {
            return executorService.submit(() -> execute(script, scriptContext, scriptFileName)).get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            logger.error("[ScriptEngine][executeAsync] interrupted", e);
            return ScriptResult.FAILED_RESULT;
        } catch (ExecutionException e) {
            logger.error("[ScriptEngine][executeAsync] failed", e);
            return ScriptResult.FAILED_RESULT;
        }
    }

    @Override
    public void executeInBackground(final String script) {
        executeWithCallback(script, DefaultScriptCallback.INSTANCE);
    }

    @Override
    public ScriptResult run(final ScriptCommandLine commandLine) {
        if (commandLine.getArguments().isEmpty()) {
            return ScriptResult.FAILED_RESULT;
        }
        return executeCommand(new ScriptCommandDescriptor(commandLine.getArguments()));
    }

    @Override
    public void run(final ScriptBatch batch, final ScriptCallback callback) {
        executorService.execute(() -> {
            ScriptResult result = ScriptResult.OK_RESULT;
            for (final String script : batch.getScripts()) {
                result = execute(script, null, null);
                if (result.isStopExecution()) {
                    break;
                }
            }
            callback.onScriptFinished(result);
        });
    }

    private ScriptResult executeCommand(final ScriptCommandDescriptor descriptor) {
        final String name = descriptor.getName().toLowerCase(Locale.ENGLISH);
        final ScriptCommand command = scriptCommands.get(name);
        if (command == null) {
            return unsupportedCommandHandler.handle(descriptor);
        }
        logger.debug("[ScriptEngine][executeCommand] %s %s", name, Arrays.toString(descriptor.getParameters()));
        try {
            return command.execute(descriptor.getParameters());
        } catch (ScriptException e) {
            logger.error(e, "[ScriptEngine][executeCommand] command '%s' failed", name);
            return ScriptResult.FAILED_RESULT;
        }
    }
}
