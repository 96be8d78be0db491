/*
 * Splits script text into command descriptors, one per line, and splits each line into arguments
 * on spaces and tabs. Quotes group text that holds separators, and a semicolon ends the command
 * and discards the rest of its line. parse drives readArguments, which calls readCommand once per
 * argument. A TokenizerState carries the delimiter set between calls, because quoting swaps it.
 * The returned list is unmodifiable, with notify kiosk off commands moved to the front.
 */
package net.quaritor.mobicontrol.script;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import net.quaritor.mobicontrol.util.StringUtils2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ScriptTokenizer {

    private static final String COMMAND_SEPARATOR = ";";
    private static final String DOUBLE_QUOTE = "\"";
    private static final String SINGLE_QUOTE = "'";
    private static final String SPACE = " ";
    private static final String TAB = "\t";
    private static final String ESCAPE = "\\";
    private static final String NOTIFY_COMMAND = "notify";
    private static final Logger LOG = LoggerFactory.getLogger(ScriptTokenizer.class);

    private static final Set<String> LINE_BREAKS = new HashSet<>();
    private static final Set<String> WHITESPACE = new HashSet<>();
    private static final Set<String> QUOTES = new HashSet<>();
    private static final Set<String> ESCAPES = new HashSet<>();

    static {
        QUOTES.add(DOUBLE_QUOTE);
        QUOTES.add(SINGLE_QUOTE);
        LINE_BREAKS.add("\n");
        LINE_BREAKS.add("\r");

        WHITESPACE.add(SPACE);
        WHITESPACE.add(TAB);
        WHITESPACE.addAll(LINE_BREAKS);

        ESCAPES.add(ESCAPE);
    }

    private static final String DELIMITERS = DOUBLE_QUOTE + SINGLE_QUOTE + LINE_BREAKS + COMMAND_SEPARATOR + SPACE + TAB;

    private ScriptTokenizer() {
    }

    /**
     * Parses a full script.  Each command is parsed via the script parser.
     */
    public static List<ScriptCommandDescriptor> parse(final String script) {
        // An empty or blank script is only logged; parsing goes on and returns an empty list.
        if (StringUtils2.isEmpty(script.trim())) {
            LOG.warn("script command: ! received empty script message");
        }

        if (StringUtils2.containsAmbiguousUnicode(script)) {
            LOG.warn("SCRIPT CONTAINS AN AMBIGUOUS UNICODE CHARACTER! IT WILL LIKELY NOT WORK AS EXPECTED!");
        }

        // With returnDelims true, separators come back as tokens, which readCommand needs in order
        // to tell spaces from line breaks and to see quotes.
        final StringTokenizer scriptTokenizer = new StringTokenizer(script, DELIMITERS, true);
        final TokenizerState state = new TokenizerState(DELIMITERS);
        final List<ScriptCommandDescriptor> commands = new LinkedList<>();
        while (hasMoreTokens(scriptTokenizer)) {
            final List<String> arguments = readArguments(scriptTokenizer, state);
            if (!arguments.isEmpty()) {
                final ScriptCommandDescriptor command = new ScriptCommandDescriptor(arguments);
                final String[] commandArgs = command.getParameters();
                final boolean hasArguments = commandArgs != null;
                // When the descriptor's name is notify and its parameters are exactly kiosk and
                // off, in any letter case, it goes to index 0, ahead of every command parsed so
                // far. With several such commands, the last one parsed ends up first.
                final boolean isKioskOff = commandArgs.length == 2 &&
                        "kiosk".equalsIgnoreCase(commandArgs[0]) &&
                        "off".equalsIgnoreCase(commandArgs[1]);
                if (NOTIFY_COMMAND.equalsIgnoreCase(command.getName()) && hasArguments && isKioskOff) {
                    commands.add(0, command);
                } else {
                    commands.add(command);
                }
            }
        }
        return Collections.unmodifiableList(commands);
    }

    private static boolean hasMoreTokens(final StringTokenizer scriptTokenizer) {
        return scriptTokenizer.hasMoreTokens();
    }

    /**
     * Fills builder with one argument and returns whether the command is finished: true at a line
     * break or semicolon, false when a space or tab ended the argument. Leading spaces and tabs
     * are skipped, and quote tokens are dropped. Example: for start "my app" followed by a line
     * break, the first call yields start and false, and the second yields my app and true.
     */
    private static boolean readCommand(StringBuilder builder, final StringTokenizer scriptTokenizer, final TokenizerState state) {
        builder.setLength(0);
        if (!hasMoreTokens(scriptTokenizer)) {
            return true;
        }

        boolean finished = true;
        boolean inQuotes = false;
        while (hasMoreTokens(scriptTokenizer)) {
            final String token = scriptTokenizer.nextToken(state.getDelimiters());
            if (WHITESPACE.contains(token)) {
                // A line break finishes the command even when builder is empty, which is how a
                // blank line yields no arguments.
                finished = LINE_BREAKS.contains(token);
                if (builder.length() > 0 || finished) {
                    break;
                }
            } else {
                // A backslash arrives as its own token only while the delimiters include it, which
                // is inside quotes. It is dropped before whitespace or a quote, so \" gives a bare
                // quote, and kept before anything else.
                if (ESCAPES.contains(token)) {
                    final String nextToken = scriptTokenizer.nextToken(state.getDelimiters());
                    if (!WHITESPACE.contains(nextToken) && !QUOTES.contains(nextToken)) {
                        builder.append(token);
                    }
                    builder.append(nextToken);
                } else if (QUOTES.contains(token)) {
                    if (inQuotes) {
                        state.setDelimiters(DELIMITERS);
                        inQuotes = false;
                    } else {
                        // Opening a quote narrows the delimiters to that quote plus backslash, so
                        // spaces, semicolons and the other quote kind become plain text until the
                        // matching quote. Closing the quote restores DELIMITERS.
                        state.setDelimiters(token.equals(state.getDelimiters()) ? DELIMITERS : token + ESCAPE);
                        inQuotes = true;
                    }
                } else if (COMMAND_SEPARATOR.equals(token)) {
                    skipToLineEnd(token, scriptTokenizer);
                    finished = true;
                    break;
                } else {
                    builder.append(token);
                }
            }
        }

        if (inQuotes && finished) {
            LOG.warn("finished in improper parser state. No closing quote was found");
        }

        return finished;
    }

    private static void skipToLineEnd(String token, final StringTokenizer scriptTokenizer) {
        // The loop starts at the semicolon, which is not a line break, and stops after consuming
        // the next line break, so the following line starts a fresh command.
        while (scriptTokenizer.hasMoreTokens() && !LINE_BREAKS.contains(token)) {
            token = scriptTokenizer.nextToken();
        }
    }

    /**
     * Collects arguments until readCommand reports the command finished or yields an empty
     * argument. An empty quoted string therefore adds no argument, and a blank line gives an empty
     * list that parse skips.
     */
    private static List<String> readArguments(final StringTokenizer scriptTokenizer, final TokenizerState state) {
        final List<String> arguments = new ArrayList<>();
        final StringBuilder builder = new StringBuilder();
        while (hasMoreTokens(scriptTokenizer)) {
            boolean finished = readCommand(builder, scriptTokenizer, state);
            String argument = builder.toString();
            if (builder.length() > 0) {
                arguments.add(argument);
            } else {
                break;
            }

            if (finished) {
                break;
            }
        }
        return arguments;
    }

    /**
     * Mutable holder for the delimiter set, shared by every readCommand call of one parse so that
     * a quote state set in one call carries into the next.
     */
    private static class TokenizerState {
        private String delimiters;

        TokenizerState(final String delimiters) {
            this.delimiters = delimiters;
        }

        String getDelimiters() {
            return delimiters;
        }

        void setDelimiters(final String delimiters) {
            this.delimiters = delimiters;
        }
    }
}
