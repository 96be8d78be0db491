package net.quaritor.mobicontrol.debugreport.item;

import android.app.admin.DevicePolicyManager;
import android.content.Context;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.environment.AgentEnvironment;

/**
 * The device policies in force for all administrators: password rules, camera, encryption and
 * screen-lock timeout.
 */
public class PolicyItem extends TextReportItem {
    private final Context context;

    @Inject
    public PolicyItem(final AgentEnvironment environment, final Context context) {
        super(environment, "policies.txt");
        this.context = context;
    }

    @Override
    @SuppressWarnings("deprecation")
    protected List<String> collectLines() {
        final List<String> lines = new ArrayList<>();
        final DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        if (dpm == null) {
            lines.add("Device policy manager unavailable");
            return lines;
        }
        lines.add("Password quality: " + dpm.getPasswordQuality(null));
        lines.add("Password minimum length: " + dpm.getPasswordMinimumLength(null));
        lines.add("Maximum failed passwords for wipe: " + dpm.getMaximumFailedPasswordsForWipe(null));
        lines.add("Maximum time to lock (ms): " + dpm.getMaximumTimeToLock(null));
        lines.add("Camera disabled: " + dpm.getCameraDisabled(null));
        lines.add("Storage encryption status: " + dpm.getStorageEncryptionStatus());
        return lines;
    }

    @Override
    public String getName() {
        return "Policies";
    }
}
