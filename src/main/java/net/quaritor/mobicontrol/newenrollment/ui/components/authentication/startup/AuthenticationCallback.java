package net.quaritor.mobicontrol.newenrollment.ui.components.authentication.startup;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import net.quaritor.mobicontrol.newenrollment.ui.components.authentication.webbased.chrometab.CustomTabsManager;

/**
 * Opens the sign-in page in a plain browser when no browser offers Custom Tabs.
 */
class AuthenticationCallback implements CustomTabsManager.FallbackLauncher {

    @Override
    public void launch(final Activity activity, final Uri uri) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
