package net.quaritor.mobicontrol.lockdown.kiosk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.lockdown.profile.KioskUri;

/**
 * {@code browser://address}: opens the address (http when it names no scheme) in the browser.
 */
public class BrowserUriLauncher extends ActivityUriLauncher {
    @Inject
    public BrowserUriLauncher(final Context context, final NavigationHandler navigationHandler) {
        super(context, navigationHandler);
    }

    @Override
    protected Intent createIntent(final KioskUri uri) {
        return new Intent(Intent.ACTION_VIEW, webAddress(uri));
    }

    static Uri webAddress(final KioskUri uri) {
        final String target = uri.getTarget();
        return Uri.parse(target.startsWith("http://") || target.startsWith("https://") ? target : "http://" + target);
    }
}
