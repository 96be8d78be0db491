package net.quaritor.mobicontrol.lockdown.kiosk;

import android.content.Context;
import android.content.Intent;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.lockdown.launcher.LauncherException;
import net.quaritor.mobicontrol.lockdown.profile.KioskUri;

/**
 * {@code action://name}: sends a broadcast with this intent action (intentaction:// starts a
 * screen instead).
 */
public class ActionUriLauncher implements UriLauncher {
    private final Context context;

    @Inject
    public ActionUriLauncher(final Context context) {
        this.context = context;
    }

    @Override
    public void launch(final KioskUri uri) throws LauncherException {
        if (uri.getTarget().isEmpty()) {
            throw new LauncherException("No action in " + uri.getUri());
        }
        context.sendBroadcast(new Intent(uri.getTarget()));
    }
}
