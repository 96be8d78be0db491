package net.quaritor.mobicontrol.admin;

import android.app.admin.DevicePolicyManager;
import android.content.Context;

import com.google.inject.Inject;

/**
 * Asks the platform whether this agent's package is the device owner.
 */
public class DefaultDeviceOwnerStateRetriever implements DeviceOwnerStateRetriever {

    private final DevicePolicyManager devicePolicyManager;
    private final Context context;

    @Inject
    public DefaultDeviceOwnerStateRetriever(final DevicePolicyManager devicePolicyManager, final Context context) {
        this.devicePolicyManager = devicePolicyManager;
        this.context = context;
    }

    @Override
    public boolean isDeviceOwner() {
        return devicePolicyManager.isDeviceOwnerApp(context.getPackageName());
    }
}
