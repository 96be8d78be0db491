/*
 * Base Guice module that binds enrollment services, registers named script commands and adds
 * snapshot item providers. Subclasses such as AgentModule call super.configure() first and then
 * add their own bindings.
 */
package net.quaritor.mobicontrol.agent;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.agent.script.PingCommand;
import net.quaritor.mobicontrol.agent.script.SendReportCommand;
import net.quaritor.mobicontrol.agent.snapshot.BuildSettingProvider;
import net.quaritor.mobicontrol.agent.snapshot.FeatureListSettingProvider;
import net.quaritor.mobicontrol.agent.snapshot.VersionSettingProvider;
import net.quaritor.mobicontrol.enrollment.EnrollmentFallbackAction;
import net.quaritor.mobicontrol.enrollment.EnrollmentScreenFallbackAction;
import net.quaritor.mobicontrol.modules.BinderHolderModule;
import net.quaritor.mobicontrol.script.command.EnrollCommand;

public abstract class AgentBaseModule extends BinderHolderModule {

    @Override
    protected void configure() {
        // Singleton scope makes every injection point share one EnrollmentManager, so its
        // in-memory site name, device class and MC setup flag are seen by all users.
        bind(EnrollmentManager.class).in(Singleton.class);
        bind(EnrollmentFallbackAction.class).to(EnrollmentScreenFallbackAction.class);

        // Each script command is registered under a string name, and one shared instance serves
        // every call of that name.
        getScriptCommandBinder().addBinding("mc_ping").to(PingCommand.class).in(Singleton.class);
        getScriptCommandBinder().addBinding("__enroll").to(EnrollCommand.class).in(Singleton.class);
        getScriptCommandBinder().addBinding(SendReportCommand.SEND_REPORT_COMMAND_NAME).to(SendReportCommand.class).in(Singleton.class);

        // The agent's version, build and feature list in the device snapshot.
        getSnapshotItemBinder().addBinding().to(VersionSettingProvider.class).in(Singleton.class);
        // Snapshot providers are added without a key, so each addBinding() call contributes one
        // more item to the snapshot.
        getSnapshotItemBinder().addBinding().to(BuildSettingProvider.class).in(Singleton.class);
        getSnapshotItemBinder().addBinding().to(FeatureListSettingProvider.class).in(Singleton.class);
    }
}
