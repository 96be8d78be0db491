/*
 * Usage-history provider whose event query returns null for every time range, so each parsed
 * request yields no cursor.
 */
package net.quaritor.securecontentlibrary;

import android.database.Cursor;

public class EmptyUsageHistoryCursorProvider extends UsageHistoryCursorProvider {

    @Override
    protected Cursor queryEvents(long startTime, long endTime) {
        return null;
    }
}
