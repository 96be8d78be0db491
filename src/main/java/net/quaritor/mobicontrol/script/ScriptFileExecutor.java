/*
 * Contract for running scripts stored as files, given either a File or a path under the script
 * folder, and either returning the result or reporting it to a callback.
 */
package net.quaritor.mobicontrol.script;

import java.io.File;

/**
 * Executes script files.
 */
public interface ScriptFileExecutor {

    void executeFile(File scriptFile);

    ScriptResult execute(String scriptPath);

    void executeInBackground(String scriptPath);

    void executeWithCallback(String scriptPath, ScriptCallback scriptCallback);
}
