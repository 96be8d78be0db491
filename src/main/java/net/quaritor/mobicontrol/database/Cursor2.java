package net.quaritor.mobicontrol.database;

/**
 * The rows of a query, read one at a time; closed when done.
 */
public interface Cursor2 extends AutoCloseable {

    boolean moveToNext();

    boolean moveToFirst();

    int getCount();

    int getColumnIndex(String columnName);

    String getString(int columnIndex);

    int getInt(int columnIndex);

    long getLong(int columnIndex);

    boolean isClosed();

    @Override
    void close();
}
