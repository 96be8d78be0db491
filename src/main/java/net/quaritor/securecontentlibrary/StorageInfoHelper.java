/*
 * Reports storage and memory figures as ten key/value rows in the shared device_info layout: a
 * total and a free value for system, internal, external and SD storage and for RAM. All ten come
 * from one StorageStats snapshot taken at the start of the query, and each value is stored in the
 * type its getter returns.
 */
package net.quaritor.securecontentlibrary;

import android.database.Cursor;
import android.database.MatrixCursor;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.hardware.StorageInfo;
import net.quaritor.mobicontrol.hardware.StorageStats;

public class StorageInfoHelper extends ContentProviderHelper {

    private static final String SYSTEM_STORAGE_TOTAL_KEY = "systemStorageTotal";
    private static final String SYSTEM_STORAGE_FREE_KEY = "systemStorageFree";
    private static final String INTERNAL_STORAGE_TOTAL_KEY = "internalStorageTotal";
    private static final String INTERNAL_STORAGE_FREE_KEY = "internalStorageFree";
    private static final String EXTERNAL_STORAGE_TOTAL_KEY = "externalStorageTotal";
    private static final String EXTERNAL_STORAGE_FREE_KEY = "externalStorageFree";
    private static final String SD_STORAGE_TOTAL_KEY = "sdStorageTotal";
    private static final String SD_STORAGE_FREE_KEY = "sdStorageFree";
    private static final String RAM_TOTAL_KEY = "ramTotal";
    private static final String RAM_FREE_KEY = "ramFree";

    @Inject
    private StorageInfo storageManager;

    @Override
    public Cursor query(String selection, String[] selectionArgs) {
        // Taken once, before the cursor is built, so every total and free pair is read from the
        // same snapshot rather than from separate measurements made while rows are added.
        StorageStats storageStats = storageManager.getStorageInfo();
        MatrixCursor matrixCursor = createDeviceInfoCursor();

        // Each total row is followed by its free row, so a client reading by position finds the
        // pairs at rows 0-1, 2-3 and so on up to 8-9.
        addRow(matrixCursor, SYSTEM_STORAGE_TOTAL_KEY, storageStats.getSystemStorageTotal());
        addRow(matrixCursor, SYSTEM_STORAGE_FREE_KEY, storageStats.getSystemStorageFree());
        addRow(matrixCursor, INTERNAL_STORAGE_TOTAL_KEY, storageStats.getInternalStorageTotal());
        addRow(matrixCursor, INTERNAL_STORAGE_FREE_KEY, storageStats.getInternalStorageFree());
        addRow(matrixCursor, EXTERNAL_STORAGE_TOTAL_KEY, storageStats.getExternalStorageTotal());
        addRow(matrixCursor, EXTERNAL_STORAGE_FREE_KEY, storageStats.getExternalStorageFree());
        addRow(matrixCursor, SD_STORAGE_TOTAL_KEY, storageStats.getSdStorageTotal());
        addRow(matrixCursor, SD_STORAGE_FREE_KEY, storageStats.getSdStorageFree());
        addRow(matrixCursor, RAM_TOTAL_KEY, storageStats.getRamTotal());
        addRow(matrixCursor, RAM_FREE_KEY, storageStats.getRamFree());

        return matrixCursor;
    }
}
