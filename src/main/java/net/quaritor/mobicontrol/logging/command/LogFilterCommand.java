package net.quaritor.mobicontrol.logging.command;

import com.google.inject.Inject;

import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import net.quaritor.mobicontrol.log.LogLevel;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptResult;

/**
 * The log-filter script command, "<name> level": sets the level from which the agent log keeps entries (a LogLevel name,
 * in any case); fails on a missing or unknown level.
 */
public class LogFilterCommand implements ScriptCommand {
    private final Logger2 logger;

    @Inject
    public LogFilterCommand(final Logger2 logger) {
        this.logger = logger;
    }

    @Override
    public ScriptResult execute(final String[] args) {
        if (args.length != 1) {
            logger.error("[LogFilterCommand][execute] expected one log level: %s", Arrays.toString(args));
            return ScriptResult.FAILED_RESULT;
        }
        final LogLevel level;
        try {
            level = LogLevel.valueOf(args[0].trim().toUpperCase(Locale.ENGLISH));
        } catch (final IllegalArgumentException e) {
            logger.error("[LogFilterCommand][execute] unknown log level %s", args[0]);
            return ScriptResult.FAILED_RESULT;
        }
        logger.applySettings(Collections.singletonMap(Logger2.LOG_LEVEL, level));
        return ScriptResult.OK_RESULT;
    }
}
