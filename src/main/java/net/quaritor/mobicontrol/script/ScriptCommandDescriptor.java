package net.quaritor.mobicontrol.script;

import java.util.Arrays;
import java.util.List;

/**
 * One parsed script line: the command name (first word) and its parameters (the words after it).
 */
public class ScriptCommandDescriptor {
    private final String name;
    private final String[] parameters;

    public ScriptCommandDescriptor(final List<String> arguments) {
        name = arguments.get(0);
        parameters = arguments.subList(1, arguments.size()).toArray(new String[0]);
    }

    public String getName() {
        return name;
    }

    public String[] getParameters() {
        return parameters;
    }

    @Override
    public String toString() {
        return "ScriptCommandDescriptor{name='" + name + "', parameters=" + Arrays.toString(parameters) + '}';
    }
}
