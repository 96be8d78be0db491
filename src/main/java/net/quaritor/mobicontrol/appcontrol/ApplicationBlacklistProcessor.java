package net.quaritor.mobicontrol.appcontrol;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.AdminModeManager;
import net.quaritor.mobicontrol.container.ContainerManager;
import net.quaritor.mobicontrol.lockdown.LockdownPreferences;
import net.quaritor.mobicontrol.messagebus.EventHandler;
import net.quaritor.mobicontrol.messagebus.EventName;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageReceiver;

/**
 * Applies the stored blacklists of every container, rolls them back, and blocks a newly installed
 * package that a stored blacklist names.
 */
@EventHandler(value = @EventName(value = "net.quaritor.mobicontrol.BroadcastReceiver.PACKAGE_INSTALLED"))
public class ApplicationBlacklistProcessor extends BaseContainerAwareAppControlProcessor implements MessageReceiver {
    static final String PACKAGE_NAME = "package_name";

    @Inject
    ApplicationBlacklistProcessor(final ApplicationControlSettingsStorage settingsStorage,
                                  final LockdownPreferences lockdownPreferences,
                                  final ContainerManager containerManager,
                                  final AdminModeManager adminModeManager) {
        super(settingsStorage, lockdownPreferences, containerManager, adminModeManager);
    }

    @Override
    public void apply() {
        applyWithSettings("apply", null);
    }

    @Override
    public void wipe() {
        rollbackWithSettings("wipe", null, true);
    }

    @Override
    public void rollback() {
        rollbackWithSettings("rollback", null, false);
    }

    @Override
    public void receive(final Message2 message) {
        final String packageName = message.getProperties().getString(PACKAGE_NAME);
        if (packageName != null) {
            refreshForPackage(packageName);
        }
    }
}
