/*
 * Base for the usage-history providers. query parses the first two selection arguments as start
 * and end times, hands them to the subclass's queryEvents and returns that cursor unchanged.
 * Subclasses share the six column names and their index constants, so the rows they build line up
 * with COLUMN_NAMES. Unparsable times are logged and answered with null.
 */
package net.quaritor.securecontentlibrary;

import android.database.Cursor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class UsageHistoryCursorProvider extends ContentProviderHelper {

    /**
     * Each index constant equals its column's position in COLUMN_NAMES; for example,
     * SHORTCUT_ID_INDEX 4 is the fifth entry. Reordering the array without updating the indexes
     * misaligns subclass rows.
     */
    protected static final int PACKAGE_NAME_INDEX = 0;
    protected static final String PACKAGE_NAME_COLUMN = "packageName";
    protected static final int TIME_STAMP_INDEX = 1;
    protected static final String TIME_STAMP_COLUMN = "timeStamp";
    protected static final int EVENT_TYPE_INDEX = 2;
    protected static final String EVENT_TYPE_COLUMN = "eventType";
    protected static final int CLASS_NAME_INDEX = 3;
    protected static final String CLASS_NAME_COLUMN = "className";
    protected static final int SHORTCUT_ID_INDEX = 4;
    protected static final String SHORTCUT_ID_COLUMN = "shortcutId";
    protected static final int APP_STANDBY_BUCKET_INDEX = 5;
    protected static final String APP_STANDBY_BUCKET_COLUMN = "appStandByBucket";

    private static final int ARG_START_TIME_INDEX = 0;
    private static final int ARG_END_TIME_INDEX = 1;

    private static final Logger LOGGER = LoggerFactory.getLogger(UsageHistoryCursorProvider.class);

    protected static final String[] COLUMN_NAMES = {PACKAGE_NAME_COLUMN,
                                                    TIME_STAMP_COLUMN,
                                                    EVENT_TYPE_COLUMN,
                                                    CLASS_NAME_COLUMN,
                                                    SHORTCUT_ID_COLUMN,
                                                    APP_STANDBY_BUCKET_COLUMN};

    @Override
    public Cursor query(final String lastModified, final String[] selectionArgs) {
        try {
            // For example, {"1000","5000"} gives startTime 1000 and endTime 5000. Entries past
            // index 1 are ignored. An array shorter than two raises
            // ArrayIndexOutOfBoundsException, which this catch does not handle.
            final long startTime = Long.parseLong(selectionArgs[ARG_START_TIME_INDEX]);
            final long endTime = Long.parseLong(selectionArgs[ARG_END_TIME_INDEX]);

            return queryEvents(startTime, endTime);
        } catch (NumberFormatException exception) {
            LOGGER.error("failed to cast network stats arguments. startTime={}, endTime={}",
                    selectionArgs[ARG_START_TIME_INDEX],
                    selectionArgs[ARG_END_TIME_INDEX]);
            return null;
        }
    }

    /**
     * Subclasses return the events for the parsed range. Whatever they return, including null,
     * goes straight back to the query caller.
     */
    protected abstract Cursor queryEvents(final long startTime, final long endTime);

}
