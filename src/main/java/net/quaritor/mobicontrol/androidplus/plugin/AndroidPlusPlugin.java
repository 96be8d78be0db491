package net.quaritor.mobicontrol.androidplus.plugin;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import net.quaritor.mobicontrol.androidplus.exception.AndroidPlusException;

/**
 * Calls the "Android Plus" agent may make because it is signed with the platform key.
 */
public class AndroidPlusPlugin {
    /**
     * Secure setting holding the enabled notification listeners (Settings.Secure
     * ENABLED_NOTIFICATION_LISTENERS, hidden in the SDK), as ':'-separated flattened components.
     */
    private static final String ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners";
    private static final String SEPARATOR = ":";

    private final Context context;

    public AndroidPlusPlugin(final Context context) {
        this.context = context;
    }

    /**
     * Approves the notification listener service without asking the user.
     *
     * @throws AndroidPlusException when the platform refuses the call
     */
    public void grantNotificationListenerAccess(final ComponentName listener) throws AndroidPlusException {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                context.getSystemService(NotificationManager.class).setNotificationListenerAccessGranted(listener, true);
            } else {
                addToEnabledListeners(listener);
            }
        } catch (final RuntimeException e) {
            throw new AndroidPlusException("Failed to grant notification listener access to " + listener, e);
        }
    }

    private void addToEnabledListeners(final ComponentName listener) {
        final String flattened = listener.flattenToString();
        final String enabled = Settings.Secure.getString(context.getContentResolver(), ENABLED_NOTIFICATION_LISTENERS);
        if (enabled == null || enabled.isEmpty()) {
            Settings.Secure.putString(context.getContentResolver(), ENABLED_NOTIFICATION_LISTENERS, flattened);
            return;
        }
        for (final String entry : enabled.split(SEPARATOR)) {
            if (listener.equals(ComponentName.unflattenFromString(entry))) {
                return;
            }
        }
        Settings.Secure.putString(context.getContentResolver(), ENABLED_NOTIFICATION_LISTENERS, enabled + SEPARATOR + flattened);
    }
}
