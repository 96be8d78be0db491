package net.quaritor.mobicontrol.script.command;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Splits script command words into positional arguments and options: "-name value" gives the
 * option name=value ("-name" alone, or followed by another option, gives an empty value); all other
 * words are positional, in order.
 */
public class CommandArguments {
    private static final String OPTION_PREFIX = "-";

    private final List<String> arguments = new ArrayList<>();
    private final Map<String, String> options = new HashMap<>();

    public CommandArguments(final String[] words) {
        for (int i = 0; i < words.length; i++) {
            final String word = words[i];
            if (word != null && word.length() > 1 && word.startsWith(OPTION_PREFIX)) {
                String value = "";
                if (i + 1 < words.length && words[i + 1] != null && !words[i + 1].startsWith(OPTION_PREFIX)) {
                    value = words[++i];
                }
                options.put(word.substring(1), value);
            } else {
                arguments.add(word);
            }
        }
    }

    public List<String> getArguments() {
        return Collections.unmodifiableList(arguments);
    }

    /**
     * The positional argument at index, or null past the end.
     */
    public String getArgument(final int index) {
        return index < arguments.size() ? arguments.get(index) : null;
    }

    public Map<String, String> getOptions() {
        return Collections.unmodifiableMap(options);
    }
}
