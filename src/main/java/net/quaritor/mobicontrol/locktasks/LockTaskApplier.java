/*
 * Payload feature that pushes the stored lock-task package list to DevicePolicyManager for the
 * admin component. apply reads LockTaskStore and sets the list only when it is non-empty, so an
 * empty store leaves the device's current list as it is. wipe and rollback both replace the list
 * with an empty array, and the reporting base class is told that the payload type is LOCK_TASKS.
 */
package net.quaritor.mobicontrol.locktasks;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;

import javax.inject.Inject;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.featurereport.PayloadType;
import net.quaritor.mobicontrol.featurereport.ReportManager;
import net.quaritor.mobicontrol.featurereport.ReportingFeature;
import net.quaritor.mobicontrol.payload.AgentException;

public class LockTaskApplier extends ReportingFeature {
    /**
     * A single zero-length array, reused by every wipe to clear the device list.
     */
    private static final String[] EMPTY_PACKAGES = new String[0];

    private final ComponentName adminComponent;
    private final DevicePolicyManager devicePolicyManager;
    private final LockTaskStore store;

    @Inject
    public LockTaskApplier(
            final ReportManager reportManager,
            @Admin final ComponentName adminComponent,
            final DevicePolicyManager devicePolicyManager,
            final LockTaskStore store) {
        super(reportManager);
        this.adminComponent = adminComponent;
        this.devicePolicyManager = devicePolicyManager;
        this.store = store;
    }

    @Override
    public void apply() throws AgentException {
        String[] lockTaskPackages = this.store.getLockTaskPackages();
        // Skipping an empty result means apply never clears an earlier list; clearing happens only
        // through wipe.
        if (lockTaskPackages.length > 0) {
            this.devicePolicyManager.setLockTaskPackages(this.adminComponent, lockTaskPackages);
        }
    }

    @Override
    public void wipe() throws AgentException {
        this.devicePolicyManager.setLockTaskPackages(this.adminComponent, EMPTY_PACKAGES);
    }

    @Override
    public void rollback() throws AgentException {
        // Rollback does not restore any earlier package list; it clears the list exactly as wipe
        // does.
        this.wipe();
    }

    @Override
    protected PayloadType getPayloadType() {
        return PayloadType.LOCK_TASKS;
    }
}
