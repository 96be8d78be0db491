/*
 * Binds to CopeManagedDeviceService as the user found by findTargetUser and keeps the resulting
 * DeviceService in DeviceOwnerAgentService. connectToService returns early when the holder already
 * reports a connection or no target user is found. Otherwise bindService from
 * AdminServiceConnector passes the binder to the callback, which tells the remote side the profile
 * owner is online before recording the service. clearServiceReference sets the holder back to
 * null.
 */
package net.quaritor.mobicontrol.afw.cope;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.UserHandle;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.afw.AfwPreferences;
import net.quaritor.mobicontrol.afw.DeviceService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProfileOwnerConnector extends AdminServiceConnector {

  private static final Logger logger = LoggerFactory.getLogger(ProfileOwnerConnector.class);

  private final Context context;
  private final DeviceOwnerAgentService serviceHolder;

  @Inject
  public ProfileOwnerConnector(final Context context, @Admin final ComponentName adminComponent, final DevicePolicyManager devicePolicyManager,
                                  final DeviceOwnerAgentService serviceHolder, final AfwPreferences afwPreferences) {
    super(adminComponent, devicePolicyManager, afwPreferences);
    this.context = context;
    this.serviceHolder = serviceHolder;
  }

  @Override
  public void connectToService() {
    // Skipping here means repeated calls do not make more bindings while a service is held.
    if (serviceHolder.isConnected()) {
      logger.debug("Already connected to device owner service");
      return;
    }

    final Optional<UserHandle> user = findTargetUser();
    logger.debug("checking for target user, {}", user);
    if (!user.isPresent()) {
      return;
    }

    logger.debug("user: {}", user.get());
    final Intent intent = new Intent(context, CopeManagedDeviceService.class);
    logger.debug("bind to service with intent: {}", intent);
    // The callback returns null on every path; its Void result carries nothing back to
    // bindService.
    bindService(intent, user.get(), new Function<IBinder, Void>() {
      @Override
      public Void apply(final IBinder binder) {
        final DeviceService deviceOwnerService =
            DeviceService.Stub.asInterface(binder);
        // asInterface gives null for a null binder, and then nothing is stored and the holder
        // keeps its previous value.
        if (deviceOwnerService == null) {
          logger.error("deviceOwnerService is NULL");
          return null;
        }

        try {
          logger.debug("set online");
          // onProfileOwnerOnline runs before storing. If it throws, the new service is not recorded and the
          // holder keeps its previous value.
          deviceOwnerService.onProfileOwnerOnline();
          serviceHolder.setService(deviceOwnerService);
        } catch (RemoteException e) {
          logger.error("Could not connect to device owner service", e);
        }

        return null;
      }
    });
  }

  @Override
  protected void clearServiceReference() {
    // Stores null; the cast gives the null literal the DeviceService type.
    serviceHolder.setService((DeviceService) null);
  }
}
