package net.quaritor.mobicontrol.debugreport.item;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.environment.AgentEnvironment;

/**
 * How the agent manages the device: whether it is device or profile owner, and the active device
 * administrators.
 */
public class GenericDeviceItem extends TextReportItem {
    private final Context context;

    @Inject
    public GenericDeviceItem(final AgentEnvironment environment, final Context context) {
        super(environment, "device_management.txt");
        this.context = context;
    }

    @Override
    protected List<String> collectLines() {
        final List<String> lines = new ArrayList<>();
        final DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        final String packageName = context.getPackageName();
        lines.add("Package: " + packageName);
        if (dpm == null) {
            lines.add("Device policy manager unavailable");
            return lines;
        }
        lines.add("Device owner: " + dpm.isDeviceOwnerApp(packageName));
        lines.add("Profile owner: " + dpm.isProfileOwnerApp(packageName));
        final List<ComponentName> admins = dpm.getActiveAdmins();
        if (admins != null) {
            for (final ComponentName admin : admins) {
                lines.add("Active admin: " + admin.flattenToShortString());
            }
        }
        return lines;
    }

    @Override
    public String getName() {
        return "Device";
    }
}
