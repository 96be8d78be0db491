package net.quaritor.mobicontrol.script;

import java.util.List;

import net.quaritor.mobicontrol.util.InvalidArgumentException;

/**
 * Injectable form of {@link net.quaritor.mobicontrol.script.ScriptArguments#parse(String[])}.
 */
public class ScriptArgumentParser {

    /**
     * @throws InvalidArgumentException when there are no arguments at all
     */
    public ScriptArguments parse(final String[] args) throws InvalidArgumentException {
        return new ScriptArguments(net.quaritor.mobicontrol.script.ScriptArguments.toList(args));
    }

    /** The parsed arguments (the same as {@link net.quaritor.mobicontrol.script.ScriptArguments}). */
    public static class ScriptArguments extends net.quaritor.mobicontrol.script.ScriptArguments {
        ScriptArguments(final List<String> arguments) {
            super(arguments);
        }
    }
}
