package net.quaritor.mobicontrol.modules;

import com.google.inject.AbstractModule;

import net.quaritor.mobicontrol.agent.AgentConfiguration;
import net.quaritor.mobicontrol.agent.AgentConfigurationManager;

/**
 * Module that uses instance bindings to define dependencies.
 */
public class InstanceBindingModule extends AbstractModule {

    private final AgentConfigurationManager configSource;
    private final AgentConfiguration configProvider;

    /**
     * The given objects are bound as they are, so every injection receives these same two
     * instances.
     */
    public InstanceBindingModule(AgentConfigurationManager configSource, AgentConfiguration configProvider) {
        this.configSource = configSource;
        this.configProvider = configProvider;
    }

    @Override
    protected void configure() {
        bind(AgentConfigurationManager.class).toInstance(configSource);
        bind(AgentConfiguration.class).toInstance(configProvider);
    }

}
