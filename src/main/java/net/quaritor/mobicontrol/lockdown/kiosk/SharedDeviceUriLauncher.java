package net.quaritor.mobicontrol.lockdown.kiosk;

import android.content.Context;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.lockdown.profile.KioskUri;
import net.quaritor.mobicontrol.shareddevice.SharedDeviceActivityManager;

/**
 * {@code shared-device://}: opens the shared-device login screen.
 */
public class SharedDeviceUriLauncher implements UriLauncher {

    private final Context context;
    private final SharedDeviceActivityManager sharedDeviceActivityManager;

    @Inject
    public SharedDeviceUriLauncher(final Context context, final SharedDeviceActivityManager sharedDeviceActivityManager) {
        this.context = context;
        this.sharedDeviceActivityManager = sharedDeviceActivityManager;
    }

    @Override
    public void launch(final KioskUri uri) {
        sharedDeviceActivityManager.showSharedDeviceActivity(context);
    }
}
