package net.quaritor.mobicontrol.shareddevice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import net.quaritor.mobicontrol.ui.MainActivity;

/**
 * Brings up the shared-device login screen. The main screen shows the shared-device pane by itself
 * while shared-device mode is active and no user is logged in, so this opens the main screen.
 */
public class SharedDeviceActivityManager {

    public void showSharedDeviceActivity(final Context context) {
        final Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
