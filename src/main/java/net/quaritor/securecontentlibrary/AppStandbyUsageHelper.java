/*
 * Adds one more column to the shortcut rows: each event's app standby bucket goes into column 5,
 * after the superclass chain has filled columns 0 to 4.
 */
package net.quaritor.securecontentlibrary;

import android.app.usage.UsageEvents;
import android.content.Context;

import com.google.inject.Inject;

public class AppStandbyUsageHelper extends AppShortcutUsageHelper {

    @Inject
    AppStandbyUsageHelper(Context context) {
        super(context);
    }

    @Override
    protected void fillRow(Object[] row, UsageEvents.Event event) {
        super.fillRow(row, event);
        row[5] = event.getAppStandbyBucket();
    }
}
