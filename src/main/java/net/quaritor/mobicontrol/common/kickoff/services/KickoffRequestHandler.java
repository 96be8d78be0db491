package net.quaritor.mobicontrol.common.kickoff.services;

import net.quaritor.mobicontrol.common.configuration.process.ConfigManager;

/**
 * Queues the enrollment configuration for a validated enrollment request and runs it.
 */
public interface KickoffRequestHandler extends ConfigManager {
    void handleRequest(EnrollmentModel model);

    /**
     * @return true once a request has been queued.
     */
    boolean isRequestHandled();
}
