/*
 * Runs the arguments of a script command through the injected ScriptRunner as a single script line
 * and returns the runner's result unchanged, logging the arguments first at debug level.
 */
package net.quaritor.mobicontrol.afw.cope;

import com.google.inject.Inject;

import java.util.Arrays;

import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptCommandLine;
import net.quaritor.mobicontrol.script.ScriptCommandMarker;
import net.quaritor.mobicontrol.script.ScriptResult;
import net.quaritor.mobicontrol.script.ScriptRunner;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Script command implementation that delegates the commands to another class for processing the contents.
 */
@ScriptCommandMarker
public class InsideAgentScriptCommand2 implements ScriptCommand {
    private static final Logger logger = LoggerFactory.getLogger(InsideAgentScriptCommand2.class);
    public static final String commandName = "insideagent";    //NON-NLS

    private final ScriptRunner scriptRunner;

    @Inject
    public InsideAgentScriptCommand2(final ScriptRunner scriptRunner) {
        this.scriptRunner = scriptRunner;
    }

    @Override
    public ScriptResult execute(final String[] args) {
        logger.debug("Script command for inside agent: {}", Arrays.toString(args));
        // The argument array becomes the words of one ScriptCommandLine in the same order; an
        // empty array gives an empty line.
        return scriptRunner.run(new ScriptCommandLine(Arrays.asList(args)));
    }
}
