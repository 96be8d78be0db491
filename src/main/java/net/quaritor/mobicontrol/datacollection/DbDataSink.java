package net.quaritor.mobicontrol.datacollection;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.quaritor.comm.buffer.DataBuffer;
import net.quaritor.mobicontrol.datacollection.item.CollectionItem;

/**
 * Keeps the collected samples in the agent's collected-data database.
 */
@Singleton
public class DbDataSink extends SQLiteOpenHelper implements DataSink {

    static final String DATABASE_NAME = "collected_data.db";
    private static final int VERSION = 1;
    private static final String TABLE = "collected_items";
    private static final String COLLECTOR_ID = "collector_id";
    private static final String TIME_TYPE = "time_type";
    private static final String TIMESTAMP = "timestamp";
    private static final String INTERVAL = "interval";
    private static final String DATA = "data";
    private static final String ENTRY_SELECTION = COLLECTOR_ID + "=? AND " + TIME_TYPE + "=?";

    @Inject
    public DbDataSink(final Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLLECTOR_ID + " INTEGER NOT NULL, " + TIME_TYPE + " INTEGER NOT NULL, "
                + TIMESTAMP + " INTEGER NOT NULL, " + INTERVAL + " INTEGER NOT NULL, " + DATA + " BLOB)");
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    @Override
    public void add(final CollectionItem item) {
        add(item, 0);
    }

    @Override
    public synchronized void add(final CollectionItem item, final long interval) {
        final DataBuffer buffer = item.getBuffer();
        final ContentValues values = new ContentValues();
        values.put(COLLECTOR_ID, item.getEntry().getCollectorId());
        values.put(TIME_TYPE, item.getEntry().getTimeType());
        values.put(TIMESTAMP, item.getTimestamp());
        values.put(INTERVAL, interval);
        values.put(DATA, Arrays.copyOf(buffer.getData(), buffer.getLimit()));
        getWritableDatabase().insert(TABLE, null, values);
    }

    @Override
    public synchronized List<CollectionItem> readItems(final CollectionEntry entry) {
        final List<CollectionItem> items = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{TIMESTAMP, DATA}, ENTRY_SELECTION,
                selectionArgs(entry.getCollectorId(), entry.getTimeType()), null, null, "_id")) {
            while (cursor.moveToNext()) {
                items.add(new CollectionItem(entry, cursor.getLong(0), new DataBuffer(cursor.getBlob(1))));
            }
        }
        return items;
    }

    @Override
    public synchronized void update(final int collectorId, final int timeType, final long timeShift) {
        getWritableDatabase().execSQL("UPDATE " + TABLE + " SET " + TIMESTAMP + " = " + TIMESTAMP + " + ? WHERE " + ENTRY_SELECTION,
                new Object[]{timeShift, collectorId, timeType});
    }

    @Override
    public synchronized void clear() {
        getWritableDatabase().delete(TABLE, null, null);
    }

    private static String[] selectionArgs(final int collectorId, final int timeType) {
        return new String[]{Integer.toString(collectorId), Integer.toString(timeType)};
    }
}
