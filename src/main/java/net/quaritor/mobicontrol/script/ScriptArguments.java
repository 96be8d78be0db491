package net.quaritor.mobicontrol.script;

import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.quaritor.mobicontrol.util.InvalidArgumentException;

/**
 * The positional arguments of a script command, read by index.
 */
public class ScriptArguments {

    private final List<String> arguments;

    protected ScriptArguments(final List<String> arguments) {
        this.arguments = Collections.unmodifiableList(new ArrayList<>(arguments));
    }

    /**
     * @throws InvalidArgumentException when there are no arguments at all
     */
    public static ScriptArguments parse(final String[] args) throws InvalidArgumentException {
        return new ScriptArguments(toList(args));
    }

    static List<String> toList(final String[] args) throws InvalidArgumentException {
        if (args == null || args.length == 0) {
            throw new InvalidArgumentException("no arguments given");
        }
        final List<String> list = new ArrayList<>();
        Collections.addAll(list, args);
        return list;
    }

    /** The argument at the index, absent past the end. */
    public Optional<String> getArgument(final int index) {
        return index >= 0 && index < arguments.size() ? Optional.fromNullable(arguments.get(index)) : Optional.<String>absent();
    }

    /** The first argument, or null. */
    public String first() {
        return getArgument(0).orNull();
    }

    /** The second argument, or null. */
    public String second() {
        return getArgument(1).orNull();
    }

}
