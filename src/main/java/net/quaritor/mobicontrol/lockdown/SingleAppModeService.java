package net.quaritor.mobicontrol.lockdown;

import com.google.inject.Inject;

/**
 * Single-app mode: while the device is locked down with a profile whose only link opens by itself,
 * the kiosk shows no page of its own and keeps that app in front.
 */
public class SingleAppModeService {
    private final ProfileProvider profileProvider;
    private final LockdownController lockdownController;

    @Inject
    public SingleAppModeService(final ProfileProvider profileProvider, final LockdownController lockdownController) {
        this.profileProvider = profileProvider;
        this.lockdownController = lockdownController;
    }

    public boolean isActive() {
        final LockdownProfile profile = profileProvider.getProfile();
        return lockdownController.isLockdownActive()
                && profile != null
                && profile.getUris().size() == 1
                && profile.getUris().get(0).isAutoLaunch();
    }
}
