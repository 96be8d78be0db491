package net.quaritor.mobicontrol.admin;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.messagebus.AutoRegistered;
import net.quaritor.mobicontrol.messagebus.EventHandler;
import net.quaritor.mobicontrol.messagebus.EventName;

/**
 * After startup, asks the user to activate the device administrator when it is not active, unless
 * the agent was started by the installer or an INI file, whose enrollment activates it itself.
 */
@Singleton
@AutoRegistered
public class DeviceAdminStartupAgentListener {
    private final DeviceAdministrationManager administrationManager;
    private final AdminNotificationManager notificationManager;
    private volatile boolean startWithInstallerOrINI;

    @Inject
    public DeviceAdminStartupAgentListener(final DeviceAdministrationManager administrationManager,
                                           final AdminNotificationManager notificationManager) {
        this.administrationManager = administrationManager;
        this.notificationManager = notificationManager;
    }

    public void setStartWithInstallerOrINI(final boolean startWithInstallerOrINI) {
        this.startWithInstallerOrINI = startWithInstallerOrINI;
    }

    @EventHandler(@EventName("net.quaritor.mobicontrol.lifecycle.post_startup"))
    public void onPostStartup() {
        if (!startWithInstallerOrINI && !administrationManager.isAdminActive()) {
            notificationManager.addNotification();
        }
    }
}
