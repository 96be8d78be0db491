package net.quaritor.mobicontrol.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

/**
 * {@link Database} over an Android SQLite database.
 */
public class AndroidDatabase implements Database {

    private final SQLiteDatabase database;

    public AndroidDatabase(final SQLiteDatabase database) {
        this.database = database;
    }

    @Override
    public Cursor2 query(final String table, final String[] columns, final String selection,
                         final String[] selectionArgs, final String groupBy, final String having,
                         final String orderBy) {
        try {
            return new AndroidCursor(database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy));
        } catch (final SQLException | IllegalStateException e) {
            throw new DatabaseException("query of " + table + " failed", e);
        }
    }

    @Override
    public long insert(final String table, final String nullColumnHack, final Map<String, Object> values) {
        try {
            return database.insertOrThrow(table, nullColumnHack, toContentValues(values));
        } catch (final SQLException | IllegalStateException e) {
            throw new DatabaseException("insert into " + table + " failed", e);
        }
    }

    @Override
    public long replace(final String table, final String nullColumnHack, final Map<String, Object> values) {
        try {
            return database.replaceOrThrow(table, nullColumnHack, toContentValues(values));
        } catch (final SQLException | IllegalStateException e) {
            throw new DatabaseException("replace into " + table + " failed", e);
        }
    }

    @Override
    public int update(final String table, final Map<String, Object> values, final String whereClause,
                      final String[] whereArgs) {
        try {
            return database.update(table, toContentValues(values), whereClause, whereArgs);
        } catch (final SQLException | IllegalStateException e) {
            throw new DatabaseException("update of " + table + " failed", e);
        }
    }

    @Override
    public int delete(final String table, final String whereClause, final String[] whereArgs) {
        try {
            return database.delete(table, whereClause, whereArgs);
        } catch (final SQLException | IllegalStateException e) {
            throw new DatabaseException("delete from " + table + " failed", e);
        }
    }

    static ContentValues toContentValues(final Map<String, Object> values) {
        final ContentValues contentValues = new ContentValues();
        for (final Map.Entry<String, Object> entry : values.entrySet()) {
            final Object value = entry.getValue();
            final String key = entry.getKey();
            if (value == null) {
                contentValues.putNull(key);
            } else if (value instanceof Integer) {
                contentValues.put(key, (Integer) value);
            } else if (value instanceof Long) {
                contentValues.put(key, (Long) value);
            } else if (value instanceof Boolean) {
                contentValues.put(key, (Boolean) value);
            } else if (value instanceof Double) {
                contentValues.put(key, (Double) value);
            } else if (value instanceof Float) {
                contentValues.put(key, (Float) value);
            } else if (value instanceof Short) {
                contentValues.put(key, (Short) value);
            } else if (value instanceof Byte) {
                contentValues.put(key, (Byte) value);
            } else if (value instanceof byte[]) {
                contentValues.put(key, (byte[]) value);
            } else {
                contentValues.put(key, value.toString());
            }
        }
        return contentValues;
    }

    private static final class AndroidCursor implements Cursor2 {
        private final Cursor cursor;

        AndroidCursor(final Cursor cursor) {
            this.cursor = cursor;
        }

        @Override
        public boolean moveToNext() {
            return cursor.moveToNext();
        }

        @Override
        public boolean moveToFirst() {
            return cursor.moveToFirst();
        }

        @Override
        public int getCount() {
            return cursor.getCount();
        }

        @Override
        public int getColumnIndex(final String columnName) {
            return cursor.getColumnIndex(columnName);
        }

        @Override
        public String getString(final int columnIndex) {
            return cursor.getString(columnIndex);
        }

        @Override
        public int getInt(final int columnIndex) {
            return cursor.getInt(columnIndex);
        }

        @Override
        public long getLong(final int columnIndex) {
            return cursor.getLong(columnIndex);
        }

        @Override
        public boolean isClosed() {
            return cursor.isClosed();
        }

        @Override
        public void close() {
            cursor.close();
        }
    }
}
