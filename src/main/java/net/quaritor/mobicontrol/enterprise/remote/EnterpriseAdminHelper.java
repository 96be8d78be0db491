package net.quaritor.mobicontrol.enterprise.remote;

import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.enterprise.config.EnterprisePackageResolver;

/**
 * Device-admin state of the enterprise service package: whether one of its admin receivers is
 * active, deactivating them, and a listener told when the device's admin state changes.
 */
public class EnterpriseAdminHelper {

    /**
     * What the listener is told after a change of the device's admins.
     */
    public enum Event {
        EVENT_DEVICE_ADMIN_ENABLED,
        EVENT_DEVICE_ADMIN_DISABLED
    }

    public interface Listener {
        void onEvent(Event event);
    }

    private final Context context;
    private final DevicePolicyManager devicePolicyManager;
    private BroadcastReceiver receiver;

    public EnterpriseAdminHelper(final Context context) {
        this.context = context;
        devicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
    }

    public boolean isAdminActive() {
        return !getEnterpriseAdmins().isEmpty();
    }

    public void deactivateAdmin() {
        for (final ComponentName admin : getEnterpriseAdmins()) {
            devicePolicyManager.removeActiveAdmin(admin);
        }
    }

    /**
     * @param listener told of each admin change; null stops the notifications
     */
    public synchronized void setListener(final Listener listener) throws RemoteException {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
        if (listener != null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(final Context ctx, final Intent intent) {
                    listener.onEvent(isAdminActive() ? Event.EVENT_DEVICE_ADMIN_ENABLED : Event.EVENT_DEVICE_ADMIN_DISABLED);
                }
            };
            context.registerReceiver(receiver, new IntentFilter(DevicePolicyManager.ACTION_DEVICE_POLICY_MANAGER_STATE_CHANGED),
                    Context.RECEIVER_EXPORTED);
        }
    }

    private List<ComponentName> getEnterpriseAdmins() {
        final String packageName = EnterprisePackageResolver.getPackageName(context);
        final List<ComponentName> admins = new ArrayList<>();
        final List<ComponentName> active = devicePolicyManager.getActiveAdmins();
        if (active != null) {
            for (final ComponentName admin : active) {
                if (packageName.equals(admin.getPackageName())) {
                    admins.add(admin);
                }
            }
        }
        return admins;
    }
}
