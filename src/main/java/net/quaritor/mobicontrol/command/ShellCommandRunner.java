package net.quaritor.mobicontrol.command;

import com.google.inject.Inject;

import java.io.IOException;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptResult;

/**
 * The "execute_shell" script command: runs its arguments as one shell command line and succeeds
 * when the command exits with 0.
 */
public class ShellCommandRunner implements ScriptCommand {

    private final Logger2 logger;

    @Inject
    public ShellCommandRunner(final Logger2 logger) {
        this.logger = logger;
    }

    @Override
    public ScriptResult execute(final String[] args) {
        if (args.length == 0) {
            logger.error("[ShellCommandRunner][execute] no command given");
            return ScriptResult.FAILED_RESULT;
        }
        final String commandLine = String.join(" ", args);
        try {
            final Process process = new ProcessBuilder("sh", "-c", commandLine).redirectErrorStream(true).start();
            process.getInputStream().readAllBytes();
            final int exitCode = process.waitFor();
            logger.debug("[ShellCommandRunner][execute] '%s' exited with %s", commandLine, exitCode);
            return exitCode == 0 ? ScriptResult.OK_RESULT : ScriptResult.FAILED_RESULT;
        } catch (IOException e) {
            logger.error("[ShellCommandRunner][execute] cannot run '%s': %s", commandLine, e);
            return ScriptResult.FAILED_RESULT;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return ScriptResult.FAILED_RESULT;
        }
    }
}
