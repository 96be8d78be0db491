/*
 * Turns the system usage events between two times into a cursor with one row per event, in the
 * order UsageStatsManager returns them. fillRow writes columns 0 to 3 and is the hook that
 * subclasses extend to fill further columns. With no events at all the result is null, not an
 * empty cursor.
 */
package net.quaritor.securecontentlibrary;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;

import com.google.inject.Inject;

public class UsageHistoryHelper extends UsageHistoryCursorProvider {

    private final UsageStatsManager usageStatsManager;

    @Inject
    UsageHistoryHelper(Context context) {
        this.usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
    }

    @Override
    protected Cursor queryEvents(long startTime, long endTime) {
        assert usageStatsManager != null;
        UsageEvents usageEvents = usageStatsManager.queryEvents(startTime, endTime);

        if (!usageEvents.hasNextEvent()) {
            return null;
        }

        UsageEvents.Event event = new UsageEvents.Event();
        MatrixCursor usageHistoryCursor = new MatrixCursor(UsageHistoryHelper.COLUMN_NAMES);
        // Six slots with defaults; columns 4 and 5 keep these values unless a subclass's fillRow
        // overwrites them.
        Object[] row = new Object[]{"", 0L, 0, "", 0, ""};

        // The row array is reused; MatrixCursor copies its values on each addRow.
        while (usageEvents.hasNextEvent()) {
            usageEvents.getNextEvent(event);
            fillRow(row, event);
            usageHistoryCursor.addRow(row);
        }

        return usageHistoryCursor;
    }

    protected void fillRow(Object[] row, UsageEvents.Event event) {
        row[0] = event.getPackageName();
        row[1] = event.getTimeStamp();
        row[2] = event.getEventType();
        row[3] = event.getClassName();
    }
}
