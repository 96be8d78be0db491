package net.quaritor.mobicontrol.lockdown.kiosk;

import android.content.Context;
import android.content.Intent;

import com.google.inject.Inject;

import java.net.URISyntaxException;

import net.quaritor.mobicontrol.lockdown.launcher.LauncherException;
import net.quaritor.mobicontrol.lockdown.profile.KioskUri;

/**
 * {@code intent://...}: starts the intent the link describes (the platform's intent URI form).
 */
public class IntentUriLauncher extends ActivityUriLauncher {
    @Inject
    public IntentUriLauncher(final Context context, final NavigationHandler navigationHandler) {
        super(context, navigationHandler);
    }

    @Override
    protected Intent createIntent(final KioskUri uri) throws LauncherException {
        try {
            return Intent.parseUri(uri.getUri(), Intent.URI_INTENT_SCHEME);
        } catch (final URISyntaxException e) {
            throw new LauncherException("Invalid intent link " + uri.getUri(), e);
        }
    }
}
