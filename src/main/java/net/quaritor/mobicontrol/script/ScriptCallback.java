/*
 * Listener that receives a script run's ScriptResult when the run is reported finished.
 */
package net.quaritor.mobicontrol.script;

public interface ScriptCallback {
    void onScriptFinished(ScriptResult result);
}
