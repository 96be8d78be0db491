package net.quaritor.mobicontrol.common.kickoff.services;

import net.quaritor.mobicontrol.common.configuration.handler.ConfigurationHandler;

public interface KickoffRequestHandler extends ConfigurationHandler {
    void handleRequest(EnrollmentModel model);
}
