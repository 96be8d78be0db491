/*
 * Cope bindings for the AFW COPE managed profile, for Android minor 26 on Google devices. It keeps
 * the base unsupported profile manager but replaces the no-op plugin handler with one that
 * forwards to a CopePluginManager, which is bound to the device-owner agent service. It also binds
 * the profile-owner connector, message receiving and dispatch, debug report management, the state
 * manager, event processing and the device-owner connectors. It adds the lockdown controller
 * binding and registers its own "insideagent" script command.
 */
package net.quaritor.mobicontrol.cope;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.afw.cope.AdminServiceConnector;
import net.quaritor.mobicontrol.afw.cope.CopeEventMessageHandler;
import net.quaritor.mobicontrol.afw.cope.CopeEventProcessor;
import net.quaritor.mobicontrol.afw.cope.CopeMessageDispatcher;
import net.quaritor.mobicontrol.afw.cope.CopeMessageReceiver;
import net.quaritor.mobicontrol.afw.cope.DebugReportManager;
import net.quaritor.mobicontrol.afw.cope.DebugReportRequester;
import net.quaritor.mobicontrol.afw.cope.DeviceOwnerAgentService;
import net.quaritor.mobicontrol.afw.cope.DeviceOwnerConnector;
import net.quaritor.mobicontrol.afw.cope.InsideAgentScriptCommand2;
import net.quaritor.mobicontrol.afw.cope.MessageProcessor;
import net.quaritor.mobicontrol.afw.cope.ProfileOwnerConnector;
import net.quaritor.mobicontrol.afw.cope.ReportDataHandler;
import net.quaritor.mobicontrol.afw.cope.deviceownerdpm.DevicePolicyServiceWrapper;
import net.quaritor.mobicontrol.afw.cope.state.CopeStateHandler;
import net.quaritor.mobicontrol.afw.cope.state.CopeStateManager;
import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.lockdown.LockdownController;
import net.quaritor.mobicontrol.lockdown.LockdownControllerImpl;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Cope bindings for the AFW COPE managed profile.
 */
@ComponentModulesAnnotation(features = { DeviceModel.AFW_COPE_MANAGED_PROFILE })
@ModuleName(value = "cope")
@ComponentVersionAnnotation(minor = 26)
@ComponentSpecAnnotation(requirements = Vendor.GOOGLE)
public class CopeManagedProfileModule extends BaseCopeModule {

    @Override
    protected void configure() {
        // Runs the base hooks, including the overridden bindPluginHandler below.
        super.configure();
        bind(ProfileOwnerConnector.class).in(Singleton.class);
        // Unscoped link to the singleton ProfileOwnerConnector, so both keys yield the same
        // connector.
        bind(AdminServiceConnector.class).to(ProfileOwnerConnector.class);
        // DefaultCopePluginHandler needs this binding; without it the forwarding handler could not
        // be created.
        bind(CopePluginManager.class).to(DeviceOwnerAgentService.class).in(Singleton.class);
        bind(ReportDataHandler.class).to(CopeMessageReceiver.class);
        bind(MessageProcessor.class).to(CopeMessageDispatcher.class);
        bind(DebugReportRequester.class).to(DebugReportManager.class);
        // One state manager instance is shared by all its users.
        bind(CopeStateHandler.class).to(CopeStateManager.class).in(Singleton.class);

        bind(CopeEventMessageHandler.class).to(CopeEventProcessor.class);

        // Singletons, so a single device-owner connection and a single policy wrapper serve the
        // whole profile.
        bind(DeviceOwnerConnector.class).in(Singleton.class);
        bind(DevicePolicyServiceWrapper.class).in(Singleton.class);
        // The registry has no script-command module for a COPE work profile, and elsewhere that
        // module binds the controller the lockdown needs, so the profile binds it here.
        bind(LockdownController.class).to(LockdownControllerImpl.class);

        // Uses the second script command class under the same "insideagent" key that the
        // managed-device module uses.
        getScriptCommandBinder()
                .addBinding("insideagent").to(InsideAgentScriptCommand2.class)
                .in(Singleton.class);
    }

    @Override
    void bindPluginHandler() {
        bind(CopePluginHandler.class).to(DefaultCopePluginHandler.class).in(Singleton.class);
    }
}
