/*
 * Answers the antivirus-info query with exactly one key/value row holding the getTime() value of
 * the stored last scan date. The columns carry their own names rather than the shared device-info
 * ones, and the selection arguments are ignored.
 */
package net.quaritor.securecontentlibrary;

import android.database.Cursor;
import android.database.MatrixCursor;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.shield.scan.ScanStorage;

public class AntivirusInfoHelper extends ContentProviderHelper {

    @Inject
    private ScanStorage scanStorage;

    private static final String KEY_COLUMN = "antivirus_info_key";
    private static final String VALUE_COLUMN = "antivirus_info_value";
    private static final String LAST_SCAN_KEY = "antivirusLastScan";

    @Override
    public Cursor query(String s, String[] strings) {
        MatrixCursor antiVirusInfoCursor = createCursor(KEY_COLUMN, VALUE_COLUMN);
        antiVirusInfoCursor.addRow(new Object[]{ LAST_SCAN_KEY, scanStorage.getLastScanDate().getTime() });

        return antiVirusInfoCursor;
    }
}
