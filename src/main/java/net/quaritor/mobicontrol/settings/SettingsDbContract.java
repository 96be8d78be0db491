/*
 * Names of the settings table and its id, name and value columns, used by database code such as
 * the backup manager.
 */
package net.quaritor.mobicontrol.settings;

import java.util.Arrays;

public final class SettingsDbContract {

    public static final String TABLE_NAME = "settings";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_VALUE = "value";

    private static final String[] COLUMNS = {
            COLUMN_ID,
            COLUMN_NAME,
            COLUMN_VALUE
    };

    private SettingsDbContract() {
    }

    public static String[] getColumns() {
        // Returns a copy so callers cannot alter the shared column array.
        return Arrays.copyOf(COLUMNS, COLUMNS.length);
    }
}
