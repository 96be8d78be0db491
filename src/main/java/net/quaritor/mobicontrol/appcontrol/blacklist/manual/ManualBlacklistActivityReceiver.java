package net.quaritor.mobicontrol.appcontrol.blacklist.manual;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands screen on/off broadcasts to the polling task, which pauses while the screen is off.
 */
public class ManualBlacklistActivityReceiver extends BroadcastReceiver {
    private final ScheduledTaskHelper taskHelper;

    public ManualBlacklistActivityReceiver(final ScheduledTaskHelper taskHelper) {
        this.taskHelper = taskHelper;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        taskHelper.processIntent(intent);
    }
}
