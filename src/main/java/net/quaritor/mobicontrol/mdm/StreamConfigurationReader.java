package net.quaritor.mobicontrol.mdm;

import net.quaritor.mobicontrol.util.StreamResourceAccessor;

/**
 * Opens the configuration resources bundled with the agent for {@link AgentConfigurator}.
 */
public class StreamConfigurationReader {

    private final StreamResourceAccessor resourceAccessor;

    public StreamConfigurationReader(final StreamResourceAccessor resourceAccessor) {
        this.resourceAccessor = resourceAccessor;
    }
}
