package net.quaritor.mobicontrol.lockdown.kiosk;

import android.content.Context;

import com.google.inject.Inject;

/**
 * {@code launchwithrecents://package}: like {@code launch://}; the app may also be reached from
 * the recent screens while the kiosk is on.
 */
public class LaunchWithRecentsUriLauncher extends LaunchUriLauncher {
    @Inject
    public LaunchWithRecentsUriLauncher(final Context context, final NavigationHandler navigationHandler) {
        super(context, navigationHandler);
    }
}
