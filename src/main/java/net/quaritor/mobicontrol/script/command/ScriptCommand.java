package net.quaritor.mobicontrol.script.command;

import net.quaritor.mobicontrol.payload.AgentException;
import net.quaritor.mobicontrol.payload.Payload;
import net.quaritor.mobicontrol.script.ScriptResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An "apply" target that applies one feature payload: OK when the payload applied, FAILED when it
 * threw.
 */
public abstract class ScriptCommand implements ApplyAction {
    private static final Logger LOG = LoggerFactory.getLogger(ScriptCommand.class);

    private final Payload payload;

    protected ScriptCommand(final Payload payload) {
        this.payload = payload;
    }

    @Override
    public ScriptResult execute(final String[] args) {
        try {
            payload.apply();
            return ScriptResult.OK_RESULT;
        } catch (AgentException e) {
            LOG.error("[{}] failed to apply", getClass().getSimpleName(), e);
            return ScriptResult.FAILED_RESULT;
        }
    }
}
