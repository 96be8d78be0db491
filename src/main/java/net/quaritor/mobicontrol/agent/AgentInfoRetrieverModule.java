/*
 * Binds the device-owner state and enrollment status retriever interfaces to their default
 * classes. No scope is given here, so Guice makes a new instance for each injection unless the
 * class declares its own scope.
 */
package net.quaritor.mobicontrol.agent;

import com.google.inject.AbstractModule;

import net.quaritor.mobicontrol.admin.DefaultDeviceOwnerStateRetriever;
import net.quaritor.mobicontrol.admin.DefaultEnrollmentStatusRetriever;
import net.quaritor.mobicontrol.admin.DeviceOwnerStateRetriever;
import net.quaritor.mobicontrol.admin.EnrollmentStatusRetriever;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;

@ModuleFlags(enabled = true)
@ModuleName(value = "agentinforetriever")
public class AgentInfoRetrieverModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(DeviceOwnerStateRetriever.class).to(DefaultDeviceOwnerStateRetriever.class);
        bind(EnrollmentStatusRetriever.class).to(DefaultEnrollmentStatusRetriever.class);
    }
}
