package net.quaritor.mobicontrol.debugreport.item;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.os.UserHandle;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.afw.AfwPreferences;
import net.quaritor.mobicontrol.environment.AgentEnvironment;

/**
 * The device side of a COPE device: its COPE state and the work profile users this agent can
 * reach.
 */
public class CopeDeviceItem extends TextReportItem {
    private final AfwPreferences preferences;
    private final DevicePolicyManager devicePolicyManager;
    private final ComponentName admin;

    @Inject
    public CopeDeviceItem(final AgentEnvironment environment, final AfwPreferences preferences,
                          final DevicePolicyManager devicePolicyManager, @Admin final ComponentName admin) {
        super(environment, "cope_device.txt");
        this.preferences = preferences;
        this.devicePolicyManager = devicePolicyManager;
        this.admin = admin;
    }

    @Override
    protected List<String> collectLines() {
        final List<String> lines = new ArrayList<>();
        lines.add("COPE: " + preferences.isCope());
        lines.add("Work profile disabled: " + preferences.isCopeWpDisabled());
        lines.add("Provisioning stage: " + preferences.getProvisioningStage());
        for (final UserHandle user : devicePolicyManager.getBindDeviceAdminTargetUsers(admin)) {
            lines.add("Profile user: " + user);
        }
        return lines;
    }

    @Override
    public String getName() {
        return "CopeDevice";
    }
}
