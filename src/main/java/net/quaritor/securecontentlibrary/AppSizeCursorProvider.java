/*
 * Answers a content query with one row of storage sizes per package named in the selection
 * arguments. query creates a four-column MatrixCursor. It asks the injected ApplicationInfoManager
 * for each package's sizes. It appends a filled row, or a row holding only the package name when
 * the lookup throws ActivityManagerException. Rows keep the order of selectionArgs.
 */
package net.quaritor.securecontentlibrary;

import android.database.Cursor;
import android.database.MatrixCursor;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.appcontrol.ActivityManagerException;
import net.quaritor.mobicontrol.appcontrol.appinfo.ApplicationInfoManager;
import net.quaritor.mobicontrol.appcontrol.appinfo.ApplicationSizeInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AppSizeCursorProvider extends ContentProviderHelper {

    private static final String PACKAGE_NAME_COLUMN = "packageName";
    private static final String CACHE_SIZE_COLUMN = "cacheSize";
    private static final String CODE_SIZE_COLUMN = "codeSize";
    private static final String DATA_SIZE_COLUMN = "dataSize";

    private static final Logger LOGGER = LoggerFactory.getLogger(AppSizeCursorProvider.class);

    /**
     * MatrixCursor.addRow places values by position, so this column order must match the value
     * order in addAppSizeRow and addEmptyAppSizeRow.
     */
    private static final String[] COLUMN_NAMES = {PACKAGE_NAME_COLUMN,
                                                    CACHE_SIZE_COLUMN,
                                                    CODE_SIZE_COLUMN,
                                                    DATA_SIZE_COLUMN};

    @Inject
    private ApplicationInfoManager applicationInfoManager;

    @Override
    public Cursor query(final String lastModified, final String[] selectionArgs) {

        final MatrixCursor cursor = new MatrixCursor(COLUMN_NAMES);

        // Each selection argument is taken as a package name. An empty array yields a cursor with
        // columns but no rows, and a repeated name yields a repeated row.
        for (String packageName : selectionArgs) {
            try {
                ApplicationSizeInfo appSizeInfo = applicationInfoManager.getApplicationSizeInfo(packageName);
                addAppSizeRow(cursor, packageName, appSizeInfo);
            } catch (ActivityManagerException exception) {
                LOGGER.error("failed to get application size", exception);
                // A failed package still gets a row, so every requested name appears once per
                // request; null size columns mark the failed lookup.
                addEmptyAppSizeRow(cursor, packageName);
            }
        }

        return cursor;
    }

    private static void addAppSizeRow(final MatrixCursor cursor,
                                      final String packageName,
                                      final ApplicationSizeInfo appSizeInfo) {
        cursor.addRow(new Object[]{
                packageName,
                appSizeInfo.getCacheSize(),
                appSizeInfo.getCodeSize(),
                appSizeInfo.getDataSize()
        });
    }

    /**
     * The three size cells are null, keeping the row at four values to match COLUMN_NAMES.
     */
    private static void addEmptyAppSizeRow(final MatrixCursor cursor,
                                           final String packageName) {
        cursor.addRow(new Object[]{
                packageName,
                null,
                null,
                null
        });
    }
}
