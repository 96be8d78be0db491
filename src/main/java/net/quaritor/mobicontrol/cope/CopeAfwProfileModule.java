/*
 * Cope bindings for the AFW managed profile, for Android minor 26 on Google devices. It keeps both
 * base defaults, the unsupported profile manager and the no-op plugin handler. On top of them it
 * binds the action executor and a profile-owner connector. It also sends reports to a logging
 * processor, messages to a dispatcher, debug report requests to a handler, state changes to a
 * logging state handler and events to an event-log processor.
 */
package net.quaritor.mobicontrol.cope;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.afw.cope.AdminServiceConnector;
import net.quaritor.mobicontrol.afw.cope.CopeEventMessageHandler;
import net.quaritor.mobicontrol.afw.cope.CopeMessageDispatcher;
import net.quaritor.mobicontrol.afw.cope.CopeProfileOwnerConnector;
import net.quaritor.mobicontrol.afw.cope.DebugReportRequestHandler;
import net.quaritor.mobicontrol.afw.cope.DebugReportRequester;
import net.quaritor.mobicontrol.afw.cope.EventLogMessageProcessor;
import net.quaritor.mobicontrol.afw.cope.LoggingMessageProcessor;
import net.quaritor.mobicontrol.afw.cope.MessageProcessor;
import net.quaritor.mobicontrol.afw.cope.ReportDataHandler;
import net.quaritor.mobicontrol.afw.cope.CopeActionExecutor;
import net.quaritor.mobicontrol.afw.cope.state.CopeStateHandler;
import net.quaritor.mobicontrol.afw.cope.state.LoggingCopeStateHandler;
import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Cope bindings for the AFW managed profile.
 */
@ComponentModulesAnnotation(features = { DeviceModel.AFW_MANAGED_PROFILE })
@ModuleName(value = "cope")
@ComponentVersionAnnotation(minor = 26)
@ComponentSpecAnnotation(requirements = Vendor.GOOGLE)
public class CopeAfwProfileModule extends BaseCopeModule {

    @Override
    protected void configure() {
        // Must run first so the base hooks still bind the profile manager and plugin handler;
        // skipping it would leave those keys unbound.
        super.configure();
        bind(CopeActionExecutor.class).in(Singleton.class);
        bind(CopeProfileOwnerConnector.class).in(Singleton.class);
        // Links to the singleton CopeProfileOwnerConnector binding, so both keys inject the same
        // connector instance.
        bind(AdminServiceConnector.class).to(CopeProfileOwnerConnector.class).in(Singleton.class);
        // Unscoped, so each injection gets a new LoggingMessageProcessor. The managed-device
        // module maps this key to CopeMessageReceiver instead.
        bind(ReportDataHandler.class).to(LoggingMessageProcessor.class);
        bind(MessageProcessor.class).to(CopeMessageDispatcher.class);
        bind(DebugReportRequester.class).to(DebugReportRequestHandler.class);
        // A single state handler instance is shared, so state it holds is seen by every user.
        bind(CopeStateHandler.class).to(LoggingCopeStateHandler.class).in(Singleton.class);

        bind(CopeEventMessageHandler.class).to(EventLogMessageProcessor.class);
    }
}
