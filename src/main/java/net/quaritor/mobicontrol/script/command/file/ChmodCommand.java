package net.quaritor.mobicontrol.script.command.file;

import android.system.ErrnoException;
import android.system.Os;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.environment.AgentEnvironment;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptResult;

/**
 * "__chmod &lt;octal mode&gt; &lt;path&gt;": sets the permission bits of a file; path placeholders
 * (%sdcard%, ...) are resolved first.
 */
public class ChmodCommand implements ScriptCommand {

    private static final int OCTAL = 8;

    private final AgentEnvironment environment;
    private final Logger2 logger;

    @Inject
    public ChmodCommand(final AgentEnvironment environment, final Logger2 logger) {
        this.environment = environment;
        this.logger = logger;
    }

    @Override
    public ScriptResult execute(final String[] args) {
        if (args.length < 2) {
            return ScriptResult.FAILED_RESULT;
        }
        final String path = environment.resolvePlaceholders(args[1]);
        try {
            Os.chmod(path, Integer.parseInt(args[0], OCTAL));
            return ScriptResult.OK_RESULT;
        } catch (final NumberFormatException | ErrnoException e) {
            logger.error(e, "[ChmodCommand] chmod %s %s failed", args[0], path);
            return ScriptResult.FAILED_RESULT;
        }
    }
}
