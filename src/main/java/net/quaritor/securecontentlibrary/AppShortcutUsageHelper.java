/*
 * Extends each usage-history row by putting the event's shortcut ID in column 4, after the base
 * class has filled columns 0 to 3; Android gives that ID only for shortcut-invocation events,
 * otherwise null.
 */
package net.quaritor.securecontentlibrary;

import android.app.usage.UsageEvents;
import android.content.Context;

import com.google.inject.Inject;

public class AppShortcutUsageHelper extends UsageHistoryHelper {

    @Inject
    AppShortcutUsageHelper(Context context) {
        super(context);
    }

    @Override
    protected void fillRow(Object[] row, UsageEvents.Event event) {
        super.fillRow(row, event);
        row[4] = event.getShortcutId();
    }
}
