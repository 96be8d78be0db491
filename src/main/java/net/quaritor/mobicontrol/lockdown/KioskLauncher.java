package net.quaritor.mobicontrol.lockdown;

import android.content.Context;
import android.content.Intent;

import net.quaritor.mobicontrol.lockdown.kiosk.KioskActivity;

/**
 * Starts the kiosk home screen.
 */
public final class KioskLauncher {

    private KioskLauncher() {
    }

    /**
     * The intent starts the kiosk in a new task, so any context can use it.
     */
    public static Intent createLaunchIntent(final Context context) {
        final Intent intent = new Intent(context, KioskActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static void launch(final Context context) {
        context.startActivity(createLaunchIntent(context));
    }
}
