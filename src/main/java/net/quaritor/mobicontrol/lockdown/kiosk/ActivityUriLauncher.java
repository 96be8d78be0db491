package net.quaritor.mobicontrol.lockdown.kiosk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import net.quaritor.mobicontrol.lockdown.launcher.LauncherException;
import net.quaritor.mobicontrol.lockdown.profile.KioskUri;

/**
 * A kiosk link that opens a screen: from the kiosk screen when it is there, else in a new task.
 */
abstract class ActivityUriLauncher implements UriLauncher {
    private final Context context;
    private final NavigationHandler navigationHandler;

    ActivityUriLauncher(final Context context, final NavigationHandler navigationHandler) {
        this.context = context;
        this.navigationHandler = navigationHandler;
    }

    @Override
    public void launch(final KioskUri uri) throws LauncherException {
        final Intent intent = createIntent(uri);
        if (intent == null) {
            throw new LauncherException("Nothing to open for " + uri.getUri());
        }
        final Activity kiosk = navigationHandler.getActivity();
        try {
            if (kiosk == null) {
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else {
                kiosk.startActivity(intent);
            }
        } catch (final ActivityNotFoundException | SecurityException e) {
            throw new LauncherException("Could not open " + uri.getUri(), e);
        }
    }

    protected Context getContext() {
        return context;
    }

    /**
     * @return the intent that opens the link, or null when nothing can.
     */
    protected abstract Intent createIntent(KioskUri uri) throws LauncherException;
}
