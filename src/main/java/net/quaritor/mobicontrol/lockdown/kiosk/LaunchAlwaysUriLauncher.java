package net.quaritor.mobicontrol.lockdown.kiosk;

import android.content.Context;
import android.content.Intent;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.lockdown.profile.KioskUri;

/**
 * {@code launchalways://package}: starts the app afresh, even when it runs already.
 */
public class LaunchAlwaysUriLauncher extends LaunchUriLauncher {

    @Inject
    public LaunchAlwaysUriLauncher(final Context context, final NavigationHandler navigationHandler) {
        super(context, navigationHandler);
    }

    @Override
    protected Intent createIntent(final KioskUri uri) {
        final Intent intent = super.createIntent(uri);
        return intent == null ? null : intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }
}
