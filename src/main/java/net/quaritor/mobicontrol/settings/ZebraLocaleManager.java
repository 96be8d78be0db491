package net.quaritor.mobicontrol.settings;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.locale.ServiceLocaleManager;
import net.quaritor.mobicontrol.log.Logger2;

/**
 * Zebra MX devices grant the agent the platform configuration rights, so the locale is changed
 * through the activity manager service as on the platform-signed devices.
 */
public class ZebraLocaleManager extends ServiceLocaleManager {

    @Inject
    public ZebraLocaleManager(final Logger2 logger) {
        super(logger);
    }
}
