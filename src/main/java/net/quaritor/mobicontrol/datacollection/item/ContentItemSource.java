package net.quaritor.mobicontrol.datacollection.item;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.google.inject.Inject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import net.quaritor.comm.buffer.DataBuffer;
import net.quaritor.mobicontrol.datacollection.CollectedData;
import net.quaritor.mobicontrol.datacollection.CollectionAlertSource;
import net.quaritor.mobicontrol.datacollection.CollectionEntry;
import net.quaritor.mobicontrol.datacollection.ContentProviderCollector;
import net.quaritor.mobicontrol.datacollection.DataCollectionException;
import net.quaritor.mobicontrol.datacollection.TaskFactory;

/**
 * Item -9: the value an application publishes in its content provider, at the content URI of the
 * collector the application started; the "data" column of the first row, collected as text.
 */
public class ContentItemSource extends CollectionAlertSource {

    private static final String DATA_COLUMN = "data";

    private final Context context;

    @Inject
    public ContentItemSource(final Context context, final TaskFactory taskFactory) {
        super(taskFactory);
        this.context = context;
    }

    @Override
    public CollectedData createDataSource() throws DataCollectionException {
        final CollectionEntry entry = getCollectedItem();
        if (!(entry instanceof ContentProviderCollector)) {
            throw new DataCollectionException("Content item " + entry + " names no content provider");
        }
        final String contentUri = ((ContentProviderCollector) entry).getContentUri();
        final String value = readValue(contentUri);
        final DataBuffer payload = new DataBuffer(false);
        try {
            // the 8-byte flag header comes first
            payload.writeLong(0);
            payload.writeString(value);
        } catch (IOException e) {
            throw new DataCollectionException(e);
        }
        return new CollectedData(CollectedData.CollectionType.COLLECTION_TYPE_STRING, payload);
    }

    private String readValue(final String contentUri) throws DataCollectionException {
        final Cursor cursor;
        try {
            cursor = context.getContentResolver().query(Uri.parse(contentUri), new String[]{DATA_COLUMN}, null, null, null);
        } catch (RuntimeException e) {
            throw new DataCollectionException(e);
        }
        if (cursor == null) {
            throw new DataCollectionException("No content provider at " + contentUri);
        }
        try {
            final int column = cursor.getColumnIndex(DATA_COLUMN);
            if (!cursor.moveToFirst() || column < 0 || cursor.isNull(column)) {
                throw new DataCollectionException("No content at " + contentUri);
            }
            return cursor.getType(column) == Cursor.FIELD_TYPE_BLOB
                    ? new String(cursor.getBlob(column), StandardCharsets.UTF_8)
                    : cursor.getString(column);
        } finally {
            cursor.close();
        }
    }
}
