/*
 * Concrete agent module that keeps all AgentBaseModule bindings and supplies AgentVersion through
 * DefaultSetupSettings, caching the provided version in singleton scope.
 */
package net.quaritor.mobicontrol.agent;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;

@ModuleFlags(enabled = true)
@ModuleName(value = "agent")
public class AgentModule extends AgentBaseModule {
    @Override
    protected void configure() {
        super.configure();
        bind(AgentVersion.class).toProvider(DefaultSetupSettings.class).in(Singleton.class);
    }
}
