package net.quaritor.mobicontrol.home;

import android.content.Intent;

/**
 * Intents of the device's home screen.
 */
public final class HomeActivityIntents {

    private HomeActivityIntents() {
    }

    /**
     * The intent that opens the home screen, from any context (it starts a new task).
     */
    public static Intent createHomeIntent() {
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
