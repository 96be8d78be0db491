/*
 * Loads a script file's text and runs it on a ScriptEngine2 fetched from the provider on each run.
 * String paths are appended to the agent's script folder. Each entry point first checks that the
 * file exists, then goes through runScriptFile, which reads the file in its detected encoding. It
 * either returns the engine's result directly or hands the run to the engine's callback variant.
 * Failures are logged, shown as a message through the task scheduler, and mapped to FAILED or
 * NOT_EXECUTABLE results.
 */
package net.quaritor.mobicontrol.script;

import android.content.Context;

import com.google.inject.Inject;
import com.google.inject.Provider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import net.quaritor.mobicontrol.core.R;
import net.quaritor.mobicontrol.environment.AgentEnvironment;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.scheduler.CoreTaskScheduler;
import net.quaritor.mobicontrol.util.FileUris;
import net.quaritor.mobicontrol.util.IoUtils;

/**
 * Used to run script file
 */
public class ScriptFileExecutorImpl implements ScriptFileExecutor {
    private final Context context;
    private final AgentEnvironment pathProvider;
    private final Provider<ScriptEngine2> scriptEngineProvider;
    private final CoreTaskScheduler eventLog;
    private final Logger2 logger;

    @Inject
    public ScriptFileExecutorImpl(Context context,
                                  AgentEnvironment environment,
                                  Provider<ScriptEngine2> scriptEngineProvider,
                                  CoreTaskScheduler eventLog,
                                  Logger2 logger) {
        this.context = context;
        this.pathProvider = environment;
        this.scriptEngineProvider = scriptEngineProvider;
        this.eventLog = eventLog;
        this.logger = logger;
    }

    @Override
    public void executeFile(final File scriptFile) {
        executeFileWithCallback(scriptFile, DefaultScriptCallback.INSTANCE);
    }

    @Override
    public ScriptResult execute(final String script) {
        // The name is joined to getScriptFolder() as is, with no separator added, so it must be
        // relative to that folder string. This is the only entry point that returns a result; the
        // others report through a callback.
        return executeFile2(new File(pathProvider.getScriptFolder() + script));
    }

    @Override
    public void executeInBackground(final String script) {
        executeWithCallback(script, DefaultScriptCallback.INSTANCE);
    }

    @Override
    public void executeWithCallback(final String scriptPath, final ScriptCallback scriptCallback) {
        executeFileWithCallback(new File(pathProvider.getScriptFolder() + scriptPath), scriptCallback);
    }

    ScriptEngine2 getScriptEngine() {
        // A new lookup on every run, so the engine's binding scope decides whether runs share an
        // instance.
        return scriptEngineProvider.get();
    }

    private ScriptResult executeFile2(final File scriptFile) {
        logger.debug("executing the script, file: %s", scriptFile.getPath());
        if (scriptFile.exists()) {
            // A missing file returns FAILED_RESULT without reaching the engine or any callback.
            return runScriptFile(scriptFile, DefaultScriptCallback.INSTANCE, false);
        } else {
            logger.error("file doesn't exist [%s]", scriptFile.getPath());
            return ScriptResult.FAILED_RESULT;
        }
    }

    private void executeFileWithCallback(final File scriptFile, final ScriptCallback scriptCallback) {
        logger.debug("executing the script, file:%s", scriptFile.getPath());
        if (scriptFile.exists()) {
            runScriptFile(scriptFile, scriptCallback, true);
        } else {
            logger.error("file doesn't exists [%s]", scriptFile.getPath());
            // A missing file is reported to the callback as FAILED_RESULT, so the caller still
            // gets an answer.
            scriptCallback.onScriptFinished(ScriptResult.FAILED_RESULT);
        }
    }

    /**
     * When synchronous is true, the engine's callback variant runs and scriptResult stays null, so
     * on success this method neither calls the callback nor returns a result. When false, the
     * engine result is returned and also passed to the callback. Any caught failure sets
     * scriptResult, so in both modes the callback is told; for example, an IOException while
     * reading gives NOT_EXECUTABLE_RESULT.
     */
    private ScriptResult runScriptFile(final File scriptFile, final ScriptCallback scriptCallback, final boolean synchronous) {
        ScriptResult scriptResult = null;
        final String path = scriptFile.getPath();
        try {
            final String script = readScriptFile(scriptFile);
            logger.debug("script is loaded, executing..");
            if (synchronous) {
                getScriptEngine().executeWithCallback(script, null, scriptFile.getName(), scriptCallback);
            } else {
                scriptResult = getScriptEngine().execute(script, null, scriptFile.getName());
            }
        } catch (final FileNotFoundException e) {
            eventLog.showMessage(context.getString(R.string.str_error_file_not_found));
            logger.error("script file not found:%s", path, e);
            scriptResult = ScriptResult.FAILED_RESULT;
        } catch (final IOException e) {
            logger.error("Exception: ", e);
            eventLog.showMessage(context.getString(R.string.str_error_file_io, path));
            scriptResult = ScriptResult.NOT_EXECUTABLE_RESULT;
        } catch (final Exception e) {
            logger.error("failed to parse the script file %s:", path, e);
            eventLog.showMessage(context.getString(R.string.str_error_file_io, path));
            scriptResult = ScriptResult.FAILED_RESULT;
        }
        // A null result means the engine was handed the callback, so it is not invoked here.
        if (scriptResult != null) {
            scriptCallback.onScriptFinished(scriptResult);
        }
        return scriptResult;
    }

    String readScriptFile(final File scriptFile) throws IOException {
        // The encoding is detected from the file path before opening, and try-with-resources
        // closes the stream even when reading throws.
        final String encoding = FileUris.detectEncoding(scriptFile.getPath());
        try (InputStream is = new FileInputStream(scriptFile)) {
            logger.debug("the script file encoding is %s, loading the script...", encoding);
            return IoUtils.readToString(is, encoding);
        }
    }
}
