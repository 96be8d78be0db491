package net.quaritor.mobicontrol.script;

/**
 * Runs a single command line, or a batch of scripts reporting the outcome to a callback.
 */
public interface ScriptRunner {

    ScriptResult run(ScriptCommandLine commandLine);

    void run(ScriptBatch batch, ScriptCallback callback);
}
