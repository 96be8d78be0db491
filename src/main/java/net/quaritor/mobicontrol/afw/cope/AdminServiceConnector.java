/*
 * Binds this app to a device admin service running in another user of the same managed device,
 * once the device is in COPE mode and provisioning has finished. The message bus calls
 * connectIfProvisioned after startup and after provisioning completes. It reads both flags from
 * AfwPreferences and, only if both hold, calls connectToService, which each subclass supplies.
 * Subclasses pick the user with findTargetUser and bind with bindService, which hands the binder
 * to their callback and then runs the connect hook; when a binding dies, clearServiceReference
 * makes them drop their stored reference.
 */
package net.quaritor.mobicontrol.afw.cope;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.UserHandle;

import com.google.common.base.Function;
import com.google.common.base.Optional;

import java.util.List;

import net.quaritor.mobicontrol.afw.AfwPreferences;
import net.quaritor.mobicontrol.afw.ProvisionStage;
import net.quaritor.mobicontrol.messagebus.AutoRegistered;
import net.quaritor.mobicontrol.messagebus.EventHandler;
import net.quaritor.mobicontrol.messagebus.EventName;
import net.quaritor.mobicontrol.messagebus.MessagePriority;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@AutoRegistered
public abstract class AdminServiceConnector implements ServiceConnectListener {
    private static final Logger logger = LoggerFactory.getLogger(AdminServiceConnector.class);

    private final ComponentName adminComponent;
    private final DevicePolicyManager devicePolicyManager;
    private final AfwPreferences afwPreferences;

    AdminServiceConnector(
            final ComponentName adminComponent,
            final DevicePolicyManager devicePolicyManager,
            final AfwPreferences afwPreferences) {
        this.adminComponent = adminComponent;
        this.devicePolicyManager = devicePolicyManager;
        this.afwPreferences = afwPreferences;
    }

    /**
     * Called when the binding dies, so the subclass drops its stored service and later calls treat
     * it as unbound.
     */
    abstract protected void clearServiceReference();

    /**
     * Connect to the service when in COPE mode and provisioning is complete.
     */
    @EventHandler({
        @EventName(value = "net.quaritor.mobicontrol.lifecycle.post_startup", priority = MessagePriority.HIGHER),
        @EventName(value = "net.quaritor.mobicontrol.AFW_PROVISIONING_COMPLETE", priority = MessagePriority.HIGHER)
    })
    public void connectIfProvisioned() { // NOSONAR
        final boolean isInManagedDeviceWithWorkProfileMode = afwPreferences.isCope();
        // An unknown stage number gives an absent Optional and counts as NOT_PROVISION, so only an
        // exact COMPLETED_PROVISION lets the connect go ahead.
        final boolean isCompletedProvisioning = ProvisionStage.fromInt(afwPreferences.getProvisioningStage())
                .or(ProvisionStage.NOT_PROVISION)
                .equals(ProvisionStage.COMPLETED_PROVISION);
        logger.debug("isInManagedDeviceWithWorkProfileMode = {}, isCompletedProvisioning = {}", isInManagedDeviceWithWorkProfileMode, isCompletedProvisioning);

        if (isCompletedProvisioning && isInManagedDeviceWithWorkProfileMode) {
            logger.debug("connect to service");
            connectToService();
        } else {
            logger.debug("do not connect to either PO/DO service");
        }
    }


    /**
     * Binds to the admin service in the given user with BIND_AUTO_CREATE, which starts the service
     * if it is not running. On connect, the callback gets the binder before the
     * onServiceConnected2 hook runs. A plain disconnect only reaches onServiceDisconnected2 and
     * keeps the stored reference, while onBindingDied clears it.
     */
    void bindService(Intent intent, UserHandle user, final Function<IBinder, Void> callback) {
        devicePolicyManager.bindDeviceAdminServiceAsUser(adminComponent, intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                callback.apply(service);
                onServiceConnected2(name);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                onServiceDisconnected2(name);
            }

            @Override
            public void onBindingDied(ComponentName name) {
                logger.debug("{} onBindingDied", name.getClassName());
                clearServiceReference();
            }
        }, Context.BIND_AUTO_CREATE, user);
    }

    /**
     * Takes the first user this admin may bind into; an empty list gives absent, and the caller
     * then binds nothing.
     */
    Optional<UserHandle> findTargetUser() {
        List<UserHandle> bindDeviceAdminTargetUsers = devicePolicyManager.getBindDeviceAdminTargetUsers(adminComponent);
        if (bindDeviceAdminTargetUsers.isEmpty()) {
            return Optional.absent();
        }
        return Optional.of(bindDeviceAdminTargetUsers.get(0));
    }

    protected void onServiceConnected2(ComponentName name) {
        logger.debug("{} connected", name.getClassName());
    }

    protected void onServiceDisconnected2(ComponentName name) {
        logger.debug("{} disconnected", name.getClassName());
    }

}
