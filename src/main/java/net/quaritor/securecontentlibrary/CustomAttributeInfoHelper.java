/*
 * Lists every custom attribute as one key/value row, in the map's iteration order, under its own
 * column names. An empty attribute map gives a cursor with the two columns and no rows. Rows are
 * added without the empty-key check of addRow, so an empty attribute name passes through.
 */
package net.quaritor.securecontentlibrary;

import android.database.Cursor;
import android.database.MatrixCursor;

import com.google.inject.Inject;

import java.util.Map;

import net.quaritor.mobicontrol.customattribute.CustomAttributeManager;

public class CustomAttributeInfoHelper extends ContentProviderHelper {
    @Inject
    private CustomAttributeManager customAttributeManager;

    private static final String KEY_COLUMN = "custom_attribute_key";
    private static final String VALUE_COLUMN = "custom_attribute_value";

    @Override
    public Cursor query(String selection, String[] selectionArgs) {
        MatrixCursor resultsCursor = createCursor(KEY_COLUMN, VALUE_COLUMN);

        Map<String, String> customAttributes = customAttributeManager.getCustomAttributes();
        for (Map.Entry<String, String> entry : customAttributes.entrySet()) {
            resultsCursor.addRow(createRow(entry.getKey(), entry.getValue()));
        }

        return resultsCursor;
    }

    private static Object[] createRow(Object key, Object value) {
        return new Object[]{key, value};
    }
}
