/*
 * Persists commands in the command_manager table so they can be looked up later by name and
 * argument list. Arguments are stored as a Gson JSON array string, and lookups by name plus
 * arguments compare that exact string. Every saved row carries its save time in paused_at, and
 * isPaused treats any non-zero value as paused, so a saved command counts as paused until
 * removeCommand deletes it. All public methods synchronize on the store instance.
 */
package net.quaritor.mobicontrol.storage.command;

import com.google.common.base.Optional;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quaritor.mobicontrol.database.Cursor2;
import net.quaritor.mobicontrol.storage.sqlite.DatabaseConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommandStore {

    private static final String TABLE_NAME = "command_manager";

    private static final String COLUMN_COMMAND_NAME = "command_name";
    private static final String COLUMN_ARGUMENT = "command_argument";
    private static final String COLUMN_PAUSED_AT = "paused_at";

    private static final String SELECTION_BY_NAME = COLUMN_COMMAND_NAME + "=?";
    private static final String SELECTION_BY_ARGUMENT = COLUMN_ARGUMENT + "=?";
    /**
     * Shared by getPausedAt and removeCommand; the argument placeholder takes the JSON string from
     * serializeArguments.
     */
    private static final String SELECTION_BY_NAME_AND_ARGUMENT = SELECTION_BY_NAME + " AND " + SELECTION_BY_ARGUMENT;

    private static final Logger LOGGER = LoggerFactory.getLogger(CommandStore.class);

    private final DatabaseConfig database;

    @Inject
    public CommandStore(final DatabaseConfig database) {
        this.database = database;
    }

    public synchronized void saveCommand(final String name, final String[] arguments) {
        database.getDatabase().insert(TABLE_NAME, null, buildValues(name, serializeArguments(arguments)));
    }

    public synchronized List<String[]> loadArguments(final String commandName) {
        // Matches on name only, so every stored argument list for the command is returned.
        final Cursor2 cursor = database.getDatabase().query(TABLE_NAME, new String[]{COLUMN_ARGUMENT}, SELECTION_BY_NAME, new String[]{commandName}, null, null, null);
        if (cursor != null) {
            try {
                return readArguments(cursor);
            } finally {
                cursor.close();
            }
        }
        // Returned when the query yields no cursor; the list is immutable.
        return Collections.emptyList();
    }

    public synchronized long getPausedAt(final String commandName, final String[] arguments) {
        final Cursor2 cursor = database.getDatabase().query(TABLE_NAME, new String[]{COLUMN_PAUSED_AT},
                SELECTION_BY_NAME_AND_ARGUMENT, new String[]{commandName, serializeArguments(arguments)}, null, null, null);
        if (cursor != null) {
            try {
                // With several matching rows, only the first row's time is read.
                if (cursor.moveToFirst()) {
                    return cursor.getLong(cursor.getColumnIndex(COLUMN_PAUSED_AT));
                }
            } finally {
                cursor.close();
            }
        }
        // 0 means no matching row, and isPaused relies on this value.
        return 0L;
    }

    public synchronized boolean isPaused(final String commandName, final String[] arguments) {
        return getPausedAt(commandName, arguments) != 0L;
    }

    public synchronized void removeCommand(final String name, final String[] params) {
        // Deletes every row whose name and JSON argument string match exactly.
        database.getDatabase().delete(TABLE_NAME, SELECTION_BY_NAME_AND_ARGUMENT, new String[]{name, serializeArguments(params)});
    }

    private static List<String[]> readArguments(final Cursor2 cursor) {
        final List<String[]> arguments = new ArrayList<>(cursor.getCount());
        final int columnIndex = cursor.getColumnIndex(COLUMN_ARGUMENT);
        while (cursor.moveToNext()) {
            final Optional<String[]> parsedArgs = parseArguments(cursor.getString(columnIndex));
            // Rows that parse to absent, such as a null column value, are skipped.
            if (parsedArgs.isPresent()) {
                arguments.add(parsedArgs.get());
            }
        }
        return arguments;
    }

    private static Map<String, Object> buildValues(final String name, final String arguments) {
        final Map<String, Object> values = new HashMap<>();
        values.put(COLUMN_COMMAND_NAME, name);
        values.put(COLUMN_ARGUMENT, arguments);
        // Milliseconds since the epoch at save time, non-zero for any current clock, so a new row
        // reads as paused.
        values.put(COLUMN_PAUSED_AT, new Date().getTime());
        return values;
    }

    private static String serializeArguments(final String[] arguments) {
        // Example: {"a","b"} becomes ["a","b"], the exact text later lookups compare against.
        return new Gson().toJson(arguments);
    }

    private static Optional<String[]> parseArguments(final String object) {
        final Gson gson = new Gson();
        try {
            return Optional.fromNullable(gson.fromJson(object, String[].class));
        } catch (final JsonSyntaxException e) {
            LOGGER.error("Failed to deserialize JSON arguments!", e);
            // Fall back to the old space-separated format
            LOGGER.debug("Argument string '{}' is likely in the old format; splitting by space", object);
            // Example: stored text a b is not a JSON array, so Gson throws and the result is
            // {"a","b"}.
            return object == null ? Optional.<String[]>absent() : Optional.of(object.split(" "));
        }
    }
}
