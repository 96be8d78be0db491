package net.quaritor.mobicontrol.script;

import java.util.ArrayList;
import java.util.List;

/**
 * A single command line given as words (name first), run through {@link ScriptRunner#run(ScriptCommandLine)}.
 */
public class ScriptCommandLine {
    private final List<String> arguments;

    public ScriptCommandLine(final List<String> arguments) {
        this.arguments = new ArrayList<>(arguments);
    }

    public List<String> getArguments() {
        return arguments;
    }

    @Override
    public String toString() {
        return "ScriptCommandLine" + arguments;
    }
}
