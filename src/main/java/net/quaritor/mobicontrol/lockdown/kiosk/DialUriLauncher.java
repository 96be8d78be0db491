package net.quaritor.mobicontrol.lockdown.kiosk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.lockdown.profile.KioskUri;

/**
 * {@code dial://number}: opens the dialer with the number.
 */
public class DialUriLauncher extends ActivityUriLauncher {
    @Inject
    public DialUriLauncher(final Context context, final NavigationHandler navigationHandler) {
        super(context, navigationHandler);
    }

    @Override
    protected Intent createIntent(final KioskUri uri) {
        return new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + uri.getTarget()));
    }
}
