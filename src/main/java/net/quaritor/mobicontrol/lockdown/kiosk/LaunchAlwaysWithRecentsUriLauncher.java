package net.quaritor.mobicontrol.lockdown.kiosk;

import android.content.Context;

import com.google.inject.Inject;

/**
 * {@code launchalwayswithrecents://package}: like {@code launchalways://}; the app may also be
 * reached from the recent screens while the kiosk is on.
 */
public class LaunchAlwaysWithRecentsUriLauncher extends LaunchAlwaysUriLauncher {
    @Inject
    public LaunchAlwaysWithRecentsUriLauncher(final Context context, final NavigationHandler navigationHandler) {
        super(context, navigationHandler);
    }
}
