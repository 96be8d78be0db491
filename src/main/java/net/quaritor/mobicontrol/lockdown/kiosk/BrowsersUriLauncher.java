package net.quaritor.mobicontrol.lockdown.kiosk;

import android.content.Context;
import android.content.Intent;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.lockdown.profile.KioskUri;

/**
 * {@code browsers://address}: lets the user pick the browser that opens the address.
 */
public class BrowsersUriLauncher extends ActivityUriLauncher {
    @Inject
    public BrowsersUriLauncher(final Context context, final NavigationHandler navigationHandler) {
        super(context, navigationHandler);
    }

    @Override
    protected Intent createIntent(final KioskUri uri) {
        return Intent.createChooser(new Intent(Intent.ACTION_VIEW, BrowserUriLauncher.webAddress(uri)), null);
    }
}
