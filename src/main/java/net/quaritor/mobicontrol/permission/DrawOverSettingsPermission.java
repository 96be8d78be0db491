/*
 * Extends the draw-over handler so that a grant check first opens the system settings screen and
 * notifies watchers. It then blocks the calling thread, polling the base grant state every 50 ms
 * until the permission is granted or a timer scheduled with a value of 3 expires. The answer
 * returned comes from the base isGranted after the wait.
 */
package net.quaritor.mobicontrol.permission;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.google.inject.Inject;
import com.google.inject.name.Named;

import net.quaritor.mobicontrol.agent.PackageNameBinding;
import net.quaritor.mobicontrol.util.ActivityScheduler;

public final class DrawOverSettingsPermission extends DrawOverPermission {

    private static final int POLL_INTERVAL_MS = 50;
    private static final int TIMEOUT_SECONDS = 3;

    private final Context context;
    private final ActivityScheduler waiter;

    @Inject
    public DrawOverSettingsPermission(final Context context, @PackageNameBinding final String packageName,
                                      final PermissionConfig permissionConfig,
                                      @Named("draw_over") final NotificationAccessManager setting,
                                      final PermissionController controller, final ActivityScheduler waiter) {

        super(context, packageName, permissionConfig, setting, controller);
        this.context = context;
        this.waiter = waiter;
    }

    @Override
    protected boolean isGranted() {

        // Open system settings and wait a few seconds for the permission to be granted.
        openSettings();

        // Watchers are notified before the wait begins, not after the outcome is known.
        notifyWatchers();

        waitForPermission(TIMEOUT_SECONDS);

        return super.isGranted();
    }

    private void openSettings() {
        final Intent intent = new Intent(Settings.ACTION_SETTINGS);
        // NEW_TASK is required because the injected context need not be an Activity, and starting
        // an activity from a non-Activity context needs this flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void waitForPermission(final long interval) {
        final ActivityScheduler.ScheduledActivity timer = waiter.schedule(interval);

        try {
            // The grant is checked before the timer, so a permission that is already granted ends
            // the loop without any sleep.
            while (!super.isGranted() && !timer.isExpired()) {
                Thread.sleep(POLL_INTERVAL_MS);
            }
        } catch (final InterruptedException e) {
            // Restores the interrupt flag and ends the wait early; isGranted then returns whatever
            // the base check reports.
            Thread.currentThread().interrupt();
        }
    }

}
