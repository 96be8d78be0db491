/*
 * Snapshot item that reports under the AfwProfileDisabled key whether the first user targeted by
 * the admin's device-admin binding is disabled. It writes 0 when that user is running, unlocked
 * and the cope service is enabled, and 1 otherwise. When DevicePolicyManager reports no target
 * users, it writes nothing.
 */
package net.quaritor.mobicontrol.cope;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.os.UserHandle;
import android.os.UserManager;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.util.List;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.snapshot.ProvidesValue;
import net.quaritor.mobicontrol.snapshot.SnapshotItem2;
import net.quaritor.mobicontrol.util.SnapshotWriter;

public class CopeProfileDisabledStatus extends SnapshotItem2 implements ProvidesValue<Integer> {
    /**
     * Snapshot key written by add() and returned by getName().
     */
    public static final String PROFILE_DISABLED_KEY = "AfwProfileDisabled";
    private final ComponentName adminComponent;
    private final DevicePolicyManager devicePolicyManager;
    /**
     * Supplies the enabled flag that is the third condition for reporting 0.
     */
    private final CopeService copeState;
    private final UserManager userManager;

    @Inject
    public CopeProfileDisabledStatus(@Admin ComponentName adminComponent,
                              DevicePolicyManager devicePolicyManager,
                              UserManager userManager,
                              CopeService copeState) {
        this.adminComponent = adminComponent;
        this.devicePolicyManager = devicePolicyManager;
        this.userManager = userManager;
        this.copeState = copeState;
    }

    @Override
    public void add(SnapshotWriter writer) {
        // When the value is absent, nothing is written, so the snapshot lacks the key instead of
        // holding a default.
        Optional<Integer> profileState = getValue();
        if(profileState.isPresent()) {
            writer.put(getName(), profileState.get());
        };
    }

    @Override
    public Optional<Integer> getValue() {
        // Only the first returned user is checked, even if the list holds several.
        List<UserHandle> userHandles = devicePolicyManager.getBindDeviceAdminTargetUsers(adminComponent);
        if(!userHandles.isEmpty()) {
            UserHandle currentProfile = userHandles.get(0);
            // All three checks must pass for 0. For example, if the user is running but locked,
            // the result is 1.
            if (userManager.isUserRunning(currentProfile)
                    && userManager.isUserUnlocked(currentProfile)
                    && copeState.isEnabled()) {
                return Optional.of(0);
            } else {
                return Optional.of(1);
            }
        }

        // Reached only when there are no target users.
        return Optional.absent();
    }

    @Override
    public String getName() {
        return PROFILE_DISABLED_KEY;
    }

    @Override
    public boolean isNeededForPartialSnapshot() {
        return false;
    }
}
