package net.quaritor.mobicontrol.database;

import java.util.Map;

/**
 * An open SQL database. Rows are given as column name to value maps; the values are strings,
 * numbers, booleans, byte arrays or null. Failures are {@link DatabaseException}s.
 */
public interface Database {

    Cursor2 query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
                  String having, String orderBy);

    long insert(String table, String nullColumnHack, Map<String, Object> values);

    /**
     * Inserts the row, replacing a row with the same unique key.
     */
    long replace(String table, String nullColumnHack, Map<String, Object> values);

    int update(String table, Map<String, Object> values, String whereClause, String[] whereArgs);

    int delete(String table, String whereClause, String[] whereArgs);
}
