/*
 * Logs each CopeStateHandler call at debug level and changes no state.
 */
package net.quaritor.mobicontrol.afw.cope.state;

import net.quaritor.mobicontrol.messagebus.AutoRegistered;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Debug logging of startup state events.
 */
@AutoRegistered
public class LoggingCopeStateHandler implements CopeStateHandler {
    private static final Logger LOG = LoggerFactory.getLogger(LoggingCopeStateHandler.class);

    @Override
    public void requestStartupState() {
        LOG.debug("requestManagedDeviceStartupState()");
    }

    @Override
    public void postProfileState(CopeAgentStateParcelable startupState) {
        // startupState is dereferenced for toString, so a null argument throws here.
        LOG.debug("postManagedDeviceProfileState({})", startupState.toString());
    }
}
