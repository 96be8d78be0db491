package net.quaritor.mobicontrol.appcontrol;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.messagebus.EventHandler;
import net.quaritor.mobicontrol.messagebus.EventName;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageReceiver;

/**
 * Blocks a newly installed package that the active whitelist does not name.
 */
@EventHandler(value = @EventName(value = "net.quaritor.mobicontrol.BroadcastReceiver.PACKAGE_INSTALLED"))
public class WhiteListPackageStateChangedListener implements MessageReceiver {
    private final ApplicationWhitelistManager whitelistManager;
    private final Logger2 logger;

    @Inject
    WhiteListPackageStateChangedListener(final ApplicationWhitelistManager whitelistManager, final Logger2 logger) {
        this.whitelistManager = whitelistManager;
        this.logger = logger;
    }

    @Override
    public void receive(final Message2 message) {
        final String packageName = message.getProperties().getString(ApplicationBlacklistProcessor.PACKAGE_NAME);
        if (packageName == null) {
            return;
        }
        try {
            whitelistManager.blockNewlyAddedNotWhitelistedApplications(packageName);
        } catch (final ApplicationWhitelistManagerException e) {
            logger.error("[WhiteListPackageStateChangedListener][receive] %s not blocked: %s", packageName, e);
        }
    }
}
