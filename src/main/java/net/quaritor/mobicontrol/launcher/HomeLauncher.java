package net.quaritor.mobicontrol.launcher;

import android.content.Context;
import android.content.Intent;

import com.google.inject.Inject;

/**
 * Brings the home screen to the front.
 */
public class HomeLauncher {
    private final Context context;

    @Inject
    public HomeLauncher(final Context context) {
        this.context = context;
    }

    public void launch() {
        final Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(home);
    }
}
