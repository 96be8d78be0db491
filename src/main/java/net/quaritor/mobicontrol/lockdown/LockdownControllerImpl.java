package net.quaritor.mobicontrol.lockdown;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;

import com.google.inject.Inject;

/**
 * Lockdown state as the lockdown settings hold it. A locked-down device without a kiosk profile
 * is in soft lockdown: apps are restricted but no kiosk home screen is shown.
 */
public class LockdownControllerImpl implements LockdownController {
    private final Context context;
    private final LockdownSettings settings;
    private final ProfileProvider profileProvider;

    @Inject
    public LockdownControllerImpl(final Context context, final LockdownSettings settings, final ProfileProvider profileProvider) {
        this.context = context;
        this.settings = settings;
        this.profileProvider = profileProvider;
    }

    @Override
    public boolean isLockdownEnabled() {
        return settings.isEnabled();
    }

    @Override
    public boolean isLockdownActive() {
        return settings.isActive();
    }

    @Override
    public boolean isKioskActive() {
        return isLockdownActive() && profileProvider.getProfile() != null;
    }

    @Override
    public boolean isSoftLockdownActive() {
        return isLockdownActive() && profileProvider.getProfile() == null;
    }

    @Override
    public long getAutoLaunchDelay() {
        return settings.getAutoLaunchDelay();
    }

    /**
     * Lockdown watches the apps in front, which needs usage access, whenever it is turned on.
     */
    @Override
    public boolean requiresUsageAccess() {
        return isLockdownEnabled();
    }

    @Override
    public boolean isUsageAccessGranted() {
        final AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return appOps != null && appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }
}
