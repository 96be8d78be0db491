package net.quaritor.mobicontrol.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Records which action starts each remote service the agent connects to, for the log.
 */
public final class ServiceLog {

    private static final Logger LOG = LoggerFactory.getLogger(ServiceLog.class);
    private static final Map<String, String> START_ACTIONS = new ConcurrentHashMap<>();

    private ServiceLog() {
    }

    public static void registerServiceAction(final String serviceName, final String startAction) {
        final String previous = START_ACTIONS.put(serviceName, startAction);
        if (!startAction.equals(previous)) {
            LOG.debug("Service {} is started with {}", serviceName, startAction);
        }
    }
}
