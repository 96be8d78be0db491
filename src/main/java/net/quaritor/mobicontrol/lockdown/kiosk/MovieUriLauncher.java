package net.quaritor.mobicontrol.lockdown.kiosk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.lockdown.profile.KioskUri;

/**
 * {@code movie://address}: plays the video in a video player.
 */
public class MovieUriLauncher extends ActivityUriLauncher {
    @Inject
    public MovieUriLauncher(final Context context, final NavigationHandler navigationHandler) {
        super(context, navigationHandler);
    }

    @Override
    protected Intent createIntent(final KioskUri uri) {
        return new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(uri.getTarget()), "video/*");
    }
}
