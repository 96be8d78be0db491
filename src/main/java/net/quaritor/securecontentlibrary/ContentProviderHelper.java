/*
 * Base for the query helpers behind a provider: each subclass answers query with a two-column
 * key/value cursor built with these static utilities. Helpers are created with new, so inject()
 * must run before query to fill their @Inject fields from the application injector.
 */
package net.quaritor.securecontentlibrary;

import android.database.Cursor;
import android.database.MatrixCursor;

import net.quaritor.mobicontrol.ApplicationStateAccessor;
import net.quaritor.mobicontrol.preconditions.Preconditions;
import net.quaritor.mobicontrol.util.StringUtils2;

public abstract class ContentProviderHelper {

    public abstract Cursor query(String selection, String[] selectionArgs);

    private static final String KEY_COLUMN = "device_info_key";
    private static final String VALUE_COLUMN = "device_info_value";

    void inject() {
        ApplicationStateAccessor.getInjector2().injectMembers(this);
    }

    /**
     * An empty key goes to Preconditions.fail instead of becoming a row; any value, null included,
     * is stored as given.
     */
    static void addRow(MatrixCursor matrixCursor, String key, Object value) {
        if (StringUtils2.isEmpty(key)) {
            Preconditions.fail("key must not be empty");
        } else {
            matrixCursor.addRow(new Object[]{key, value});
        }
    }

    static MatrixCursor createDeviceInfoCursor() {
        return createCursor(KEY_COLUMN, VALUE_COLUMN);
    }

    static MatrixCursor createCursor(String keyColumn, String valueColumn) {
        return new MatrixCursor(new String[]{keyColumn, valueColumn});
    }
}
