package net.quaritor.mobicontrol.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Records device feature state changes in the log.
 */
public final class DeviceEventBus {

    private static final Logger LOGGER = LoggerFactory.getLogger("DeviceEvent");

    private DeviceEventBus() {
    }

    public static void post(final FeatureStateEvent event) {
        LOGGER.info("[DeviceEvent] {}", event);
    }

    public static void broadcast(final FeatureStateEvent event) {
        post(event);
    }

    public static void publish(final FeatureStateEvent event) {
        post(event);
    }
}
