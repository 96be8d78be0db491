package net.quaritor.comm.handlers;

import javax.inject.Inject;

import net.quaritor.comm.CommMsg;
import net.quaritor.comm.CommScriptMsg;
import net.quaritor.comm.communication.processing.OutgoingConnection;
import net.quaritor.mobicontrol.script.DefaultScriptCallback;
import net.quaritor.mobicontrol.script.ScriptEngine2;

/**
 * Runs a script the server sends (type 28) through the script engine, without holding up the
 * messages that follow.
 */
public class ScriptHandler extends MessageHandlerBase {

    private final ScriptEngine2 scriptEngine;

    @Inject
    public ScriptHandler(final OutgoingConnection connection, final ScriptEngine2 scriptEngine) {
        super(connection);
        this.scriptEngine = scriptEngine;
    }

    @Override
    public void handle(final CommMsg message) {
        scriptEngine.executeWithCallback(((CommScriptMsg) message).getScript(), DefaultScriptCallback.INSTANCE);
    }
}
