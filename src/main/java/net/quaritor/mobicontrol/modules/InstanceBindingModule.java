/*
 * Guice module that binds two ready-made objects, an AgentConfigurationManager2 and an
 * AgentConfiguration, as instance bindings, so injection points receive exactly these objects.
 */
package net.quaritor.mobicontrol.modules;

import com.google.inject.AbstractModule;

import net.quaritor.mobicontrol.mdm.AgentConfiguration;
import net.quaritor.mobicontrol.mdm.AgentConfigurationManager2;

/**
 * Module that uses instance bindings to define dependencies.
 */
public class InstanceBindingModule extends AbstractModule {

    private final AgentConfigurationManager2 configSource;
    private final AgentConfiguration agentConfiguration;

    public InstanceBindingModule(AgentConfigurationManager2 configSource, AgentConfiguration agentConfiguration) {
        this.configSource = configSource;
        this.agentConfiguration = agentConfiguration;
    }

    @Override
    protected void configure() {
        // Guice does not allow a null instance binding, so both constructor arguments must be
        // non-null by the time configure runs.
        bind(AgentConfigurationManager2.class).toInstance(configSource);
        bind(AgentConfiguration.class).toInstance(agentConfiguration);
    }

}
