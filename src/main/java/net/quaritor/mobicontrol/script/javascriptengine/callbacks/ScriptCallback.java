package net.quaritor.mobicontrol.script.javascriptengine.callbacks;

/**
 * A callback into a script, waiting at most its timeout (ms) for a result. Callbacks are told apart
 * by identity.
 */
public abstract class ScriptCallback {

    private final long timeout;

    protected ScriptCallback(final long timeout) {
        this.timeout = timeout;
    }

    public long getTimeout() {
        return timeout;
    }

    /**
     * Runs the callback on the engine thread.
     *
     * @param name the name of the engine context it runs in
     * @param args the arguments handed to the script
     */
    public abstract Object invoke(String name, Object... args);
}
