/*
 * Connects to the DPM service in the user returned by findTargetUser and keeps the resulting
 * interface in DevicePolicyServiceWrapper. connectToService does nothing if the wrapper already
 * holds a service or no target user exists; otherwise it binds CopeManagedDeviceDPMService in that
 * user and stores the interface built from the binder. When the binding dies, the inherited
 * connection calls clearServiceReference, which empties the wrapper so the next connect attempt
 * binds again.
 */
package net.quaritor.mobicontrol.afw.cope;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.UserHandle;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.afw.cope.deviceownerdpm.CopeManagedDeviceDPMService;
import net.quaritor.mobicontrol.afw.cope.deviceownerdpm.DevicePolicyServiceWrapper;
import net.quaritor.mobicontrol.afw.AfwPreferences;
import net.quaritor.mobicontrol.afw.CopeDeviceOwnerDpmService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceOwnerConnector extends AdminServiceConnector {
    private static final Logger logger = LoggerFactory.getLogger(DeviceOwnerConnector.class);

    private final Context context;
    private final DevicePolicyServiceWrapper deviceOwnerHolder;

    @Inject
    public DeviceOwnerConnector(
            final Context context,
            @Admin final ComponentName adminComponent,
            final DevicePolicyManager devicePolicyManager,
            final DevicePolicyServiceWrapper deviceOwnerHolder,
            final AfwPreferences afwPreferences) {

        super(adminComponent, devicePolicyManager, afwPreferences);
        this.context = context;
        this.deviceOwnerHolder = deviceOwnerHolder;
    }

    @Override
    protected void clearServiceReference() {
        // The cast selects the setService overload that takes a CopeDeviceOwnerDpmService when
        // passing null.
        deviceOwnerHolder.setService((CopeDeviceOwnerDpmService) null);
    }

    @Override
    public void connectToService() {
        // Prevents a second bind when startup or provisioning events arrive more than once.
        if (deviceOwnerHolder.isConnected()) {
            logger.debug("Already connected to device owner DPM service");
            return;
        }

        final Optional<UserHandle> targetUser = findTargetUser();
        logger.debug("checking for target user, {}", targetUser);
        // With no target user, nothing is bound and no error is raised; only the debug line above
        // records it.
        if (targetUser.isPresent()) {
            final UserHandle user = targetUser.get();
            logger.debug("user: {}", user);
            Intent intent = new Intent(context, CopeManagedDeviceDPMService.class);
            logger.debug("bind to service with intent: {}", intent);
            bindService(intent, user, new Function<IBinder, Void>() {
                @Override
                public Void apply(final IBinder service) {
                    // asInterface turns the binder into the AIDL interface; a null result is
                    // logged and leaves the wrapper unset.
                    CopeDeviceOwnerDpmService deviceOwnerService = CopeDeviceOwnerDpmService.Stub.asInterface(service);
                    if (deviceOwnerService == null) {
                        logger.error("deviceOwnerService is NULL");
                        return null;
                    }

                    logger.debug("Set device owner DPM service");
                    deviceOwnerHolder.setService(deviceOwnerService);
                    return null;
                }
            });
        }
    }

}
