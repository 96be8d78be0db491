/*
 * Enabled Guice module that binds IconStateHandler to AgentIconController in singleton scope, so
 * every showIcon and hideIcon call reaches the same controller.
 */
package net.quaritor.mobicontrol.agent;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;

@ModuleFlags(enabled = true)
@ComponentVersionAnnotation(minor = 21)
@ModuleName(value = "agent-icon-state")
public class AgentIconStateModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(IconStateHandler.class).to(AgentIconController.class).in(Singleton.class);
    }
}
