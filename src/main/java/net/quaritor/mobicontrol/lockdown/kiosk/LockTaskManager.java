package net.quaritor.mobicontrol.lockdown.kiosk;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.admin.DevicePolicyManager;
import android.content.Context;

import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Pins the kiosk to the screen (lock task mode) when the device allows the agent to.
 */
public class LockTaskManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(LockTaskManager.class);

    private final Context context;

    @Inject
    public LockTaskManager(final Context context) {
        this.context = context;
    }

    /**
     * Starts lock task mode for the activity when the agent's package is allowed to lock tasks.
     */
    public void startLockTask(final Activity activity) {
        if (isLockTaskPermitted() && !isLockTaskActive()) {
            try {
                activity.startLockTask();
            } catch (final IllegalArgumentException | SecurityException e) {
                LOGGER.warn("Could not start lock task mode", e);
            }
        }
    }

    public void stopLockTask(final Activity activity) {
        if (isLockTaskActive()) {
            try {
                activity.stopLockTask();
            } catch (final IllegalArgumentException | SecurityException e) {
                LOGGER.warn("Could not stop lock task mode", e);
            }
        }
    }

    public boolean isLockTaskActive() {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return activityManager != null && activityManager.getLockTaskModeState() != ActivityManager.LOCK_TASK_MODE_NONE;
    }

    private boolean isLockTaskPermitted() {
        final DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        return dpm != null && dpm.isLockTaskPermitted(context.getPackageName());
    }
}
