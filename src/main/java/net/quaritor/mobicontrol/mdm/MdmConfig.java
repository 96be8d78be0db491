package net.quaritor.mobicontrol.mdm;

/**
 * The API configuration detected for the direct-boot injector (nothing stored is read or written).
 */
public class MdmConfig {

    private final AgentConfigurator agentConfigurator;
    private ApiConfiguration apiConfiguration;

    public MdmConfig(final AgentConfigurator agentConfigurator) {
        this.agentConfigurator = agentConfigurator;
    }

    public synchronized ApiConfiguration getApiConfiguration() {
        if (apiConfiguration == null) {
            apiConfiguration = agentConfigurator.configure();
        }
        return apiConfiguration;
    }
}
