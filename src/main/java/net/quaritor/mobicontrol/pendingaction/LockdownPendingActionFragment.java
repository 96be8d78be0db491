/*
 * Runs a pending action under lockdown. When lockdown is active, usage access is required and it
 * has not been granted, it opens the injected usage-access dialog; in every other case it falls
 * back to the inherited action.
 */
package net.quaritor.mobicontrol.pendingaction;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.lockdown.LockdownController;

public class LockdownPendingActionFragment extends UsageAccessSettingsAction {

    @Inject
    LockdownController lockdownController;

    @Inject
    SamsungUsageStatsPendingActionFragment usageStatsDialog;

    @Override
    protected void executePendingAction() {
        if (lockdownController.isLockdownActive() && !lockdownController.isUsageAccessGranted()
                && lockdownController.requiresUsageAccess()) {
            usageStatsDialog.activate(getFragmentManager(), null);
        } else {
            super.executePendingAction();
        }
    }
}
