/*
 * Lists running applications with their resource use. query fills a four-column cursor with the
 * package name, app name, CPU usage and RAM usage of each entry returned by the injected
 * ApplicationInfoManager. If fetching the list fails, no partial result is returned: the cursor is
 * closed and the caller receives null.
 */
package net.quaritor.securecontentlibrary;

import android.database.Cursor;
import android.database.MatrixCursor;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.appcontrol.ActivityManagerException;
import net.quaritor.mobicontrol.appcontrol.appinfo.ApplicationInfoManager;
import net.quaritor.mobicontrol.appcontrol.appinfo.RunningApplicationInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RunningAppsCursorProvider extends ContentProviderHelper {

    private static final String PACKAGE_NAME_COLUMN = "packageName";
    private static final String APP_NAME_COLUMN = "appName";
    private static final String CPU_USAGE_COLUMN = "cpuUsage";
    private static final String RAM_USAGE_COLUMN = "ramUsage";

    private static final Logger LOGGER = LoggerFactory.getLogger(RunningAppsCursorProvider.class);

    /**
     * addRunningAppRow supplies its values by position in this same order.
     */
    private static final String[] COLUMN_NAMES = {PACKAGE_NAME_COLUMN,
                                                    APP_NAME_COLUMN,
                                                    CPU_USAGE_COLUMN,
                                                    RAM_USAGE_COLUMN};

    @Inject
    private ApplicationInfoManager applicationInfoManager;

    @Override
    public Cursor query(final String lastModified, final String[] selectionArgs) {

        final MatrixCursor cursor = new MatrixCursor(COLUMN_NAMES);

        // getRunningApplications is the only call here that declares ActivityManagerException, so
        // the cursor is still empty when the catch closes it.
        try {
            for (RunningApplicationInfo runningAppInfo : applicationInfoManager.getRunningApplications()) {
                addRunningAppRow(cursor, runningAppInfo);
            }
        } catch (ActivityManagerException exception) {
            LOGGER.error("failed to get running applications", exception);
            // Closing the cursor before returning null releases it, because no caller will ever
            // receive it.
            cursor.close();
            return null;
        }

        return cursor;
    }

    private static void addRunningAppRow(final MatrixCursor cursor,
                                         final RunningApplicationInfo runningAppInfo) {
        // getResourcesUsageInfo is called twice per row, once for the CPU column and once for the
        // RAM column.
        cursor.addRow(new Object[]{
                runningAppInfo.getPackageName(),
                runningAppInfo.getAppName(),
                runningAppInfo.getResourcesUsageInfo().getCpuUsage(),
                runningAppInfo.getResourcesUsageInfo().getRamUsage()
        });
    }
}
