package net.quaritor.mobicontrol.script;

/**
 * One legacy script command. The engine finds it by its lower-case name in the
 * {@link ScriptCommands} map and hands it the words that followed the name.
 */
public interface ScriptCommand {
    ScriptResult execute(String[] args) throws ScriptException;
}
