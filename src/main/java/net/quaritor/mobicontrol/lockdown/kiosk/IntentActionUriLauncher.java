package net.quaritor.mobicontrol.lockdown.kiosk;

import android.content.Context;
import android.content.Intent;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.lockdown.profile.KioskUri;

/**
 * {@code intentaction://action}: starts the screen that handles the intent action.
 */
public class IntentActionUriLauncher extends ActivityUriLauncher {
    @Inject
    public IntentActionUriLauncher(final Context context, final NavigationHandler navigationHandler) {
        super(context, navigationHandler);
    }

    @Override
    protected Intent createIntent(final KioskUri uri) {
        return new Intent(uri.getTarget());
    }
}
