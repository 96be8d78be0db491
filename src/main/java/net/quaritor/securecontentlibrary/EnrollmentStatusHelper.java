/*
 * Answers a content query with a one-row cursor pairing a fixed key with a 1 or 0 enrollment flag
 * from the injected enrollment manager; the selection and its arguments are ignored.
 */
package net.quaritor.securecontentlibrary;

import android.database.Cursor;
import android.database.MatrixCursor;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.agent.EnrollmentManager;

public class EnrollmentStatusHelper extends ContentProviderHelper {

    @Inject
    private EnrollmentManager enrollmentManager;

    private static final String KEY_COLUMN = "is_enrolled_key";
    private static final String VALUE_COLUMN = "is_enrolled_value";
    private static final String ENROLLED_KEY = "isEnrolled";

    @Override
    public Cursor query(String selection, String[] selectionArgs) {
        MatrixCursor cursor = createCursor(KEY_COLUMN, VALUE_COLUMN);

        boolean enrolled = enrollmentManager.isEnrollmentConfigured();
        // The boolean becomes an integer, so configured enrollment yields the row ("isEnrolled",
        // 1).
        cursor.addRow(new Object[] {ENROLLED_KEY, enrolled? 1 : 0 });
        return cursor;
    }
}
