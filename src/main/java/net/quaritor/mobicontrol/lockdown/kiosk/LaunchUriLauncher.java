package net.quaritor.mobicontrol.lockdown.kiosk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.lockdown.profile.KioskUri;

/**
 * {@code launch://package} or {@code launch://package/activity}: starts the app (brought to the
 * front when it runs already).
 */
public class LaunchUriLauncher extends ActivityUriLauncher {

    @Inject
    public LaunchUriLauncher(final Context context, final NavigationHandler navigationHandler) {
        super(context, navigationHandler);
    }

    @Override
    protected Intent createIntent(final KioskUri uri) {
        final String target = uri.getTarget();
        final ComponentName component = target.contains("/") ? ComponentName.unflattenFromString(target) : null;
        if (component != null) {
            return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(component);
        }
        return getContext().getPackageManager().getLaunchIntentForPackage(target);
    }
}
