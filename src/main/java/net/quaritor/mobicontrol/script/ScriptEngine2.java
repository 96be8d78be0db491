/*
 * Contract for running script text in several ways: returning a ScriptResult, reporting to a
 * callback, asynchronously, or in the background, with an optional context and file name.
 */
package net.quaritor.mobicontrol.script;

public interface ScriptEngine2 {

    ScriptResult execute(String source);

    /**
     * ScriptFileExecutorImpl calls this with a null context and the script file's name.
     */
    ScriptResult execute(String script, ScriptContext scriptContext, String scriptFileName);

    void executeWithCallback(String script, ScriptContext scriptContext, String scriptFileName, ScriptCallback callback);

    void executeWithCallback(String script, ScriptCallback scriptCallback);

    ScriptResult executeAsync(String script, ScriptContext scriptContext, String scriptFileName);

    void executeInBackground(String script);
}
