package net.quaritor.mobicontrol.mdm;

import java.util.Set;

/**
 * What the agent was built for on this device: the detected API configuration and the remote-control
 * configuration.
 */
public final class AgentConfiguration {

    private final ApiConfiguration apiConfiguration;
    private final RcConfiguration rcConfiguration;

    public AgentConfiguration(final ApiConfiguration apiConfiguration, final RcConfiguration rcConfiguration) {
        this.apiConfiguration = apiConfiguration;
        this.rcConfiguration = rcConfiguration;
    }

    public ApiConfiguration getApiConfiguration() {
        return apiConfiguration;
    }

    public ApiConfiguration getMdmConfiguration() {
        return apiConfiguration;
    }

    public ApiConfiguration getDeviceConfiguration() {
        return apiConfiguration;
    }

    /**
     * Models the device has but the agent keeps inactive (e.g. until their licence is activated).
     */
    public Set<DeviceModel> getExcludedModels() {
        return apiConfiguration.getDormantMdms();
    }

    public RcConfiguration getRcConfiguration() {
        return rcConfiguration;
    }

    @Override
    public String toString() {
        return "AgentConfiguration{api=" + apiConfiguration + ", rc=" + rcConfiguration + '}';
    }
}
