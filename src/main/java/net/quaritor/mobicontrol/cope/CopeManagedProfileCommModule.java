/*
 * Communication bindings for the AFW COPE managed profile, for Android minor 26 on Google devices.
 * It builds on CommMessageHandlersModule and overrides its binding hooks: the communication
 * manager, the state machine pieces, the connection info, the outgoing connection and the
 * connection handler. It also adds a singleton connection-state receiver and contributes no state
 * factories.
 */
package net.quaritor.mobicontrol.cope;

import com.google.inject.Singleton;
import com.google.inject.multibindings.MapBinder;

import net.quaritor.comm.communication.CommunicationManager;
import net.quaritor.comm.communication.CopeCommunicationManager;
import net.quaritor.comm.communication.CopeConnectionHandler;
import net.quaritor.comm.communication.socket.ConnectionState;
import net.quaritor.comm.communication.processing.CopeManagedProfileOutgoingConnection;
import net.quaritor.comm.communication.processing.OutgoingConnection;
import net.quaritor.comm.communication.state.ConnectionEventSink;
import net.quaritor.comm.communication.state.ConnectionNotifier;
import net.quaritor.comm.communication.state.StateFactory;
import net.quaritor.comm.communication.state.StateMachineContext;
import net.quaritor.comm.communication.state.StateMachineView;
import net.quaritor.mobicontrol.CommMessageHandlersModule;
import net.quaritor.mobicontrol.afw.cope.CopeConnectionStateReceiver;
import net.quaritor.mobicontrol.agent.ConnectionHandler;
import net.quaritor.mobicontrol.connection.control.ConnectionController;
import net.quaritor.mobicontrol.connection.control.EmptyConnectionInfo;
import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Communication bindings for the AFW COPE managed profile.
 */
@ComponentModulesAnnotation(features = { DeviceModel.AFW_COPE_MANAGED_PROFILE })
@ModuleName(value = "comm")
@ComponentVersionAnnotation(minor = 26)
@ComponentSpecAnnotation(requirements = Vendor.GOOGLE)
public class CopeManagedProfileCommModule extends CommMessageHandlersModule {

    @Override
    protected void configure() {
        // Runs the parent configuration first, so the hooks overridden below take effect through
        // it.
        super.configure();
        bind(CopeConnectionStateReceiver.class).in(Singleton.class);
    }

    @Override
    protected void bindCommunicationManager() {
        // A single COPE communication manager is shared by every user of CommunicationManager.
        bind(CommunicationManager.class).to(CopeCommunicationManager.class).in(Singleton.class);
    }

    @Override
    protected void bindStateMachine() {
        bind(ConnectionEventSink.class).to(ConnectionNotifier.class).in(Singleton.class);
        // Bound as a singleton first, so the context and view links below resolve to one
        // controller.
        bind(ConnectionController.class).in(Singleton.class);
        // Both StateMachineContext and StateMachineView point at the same ConnectionController, so
        // a change made through the context is seen through the view.
        bind(StateMachineContext.class).to(ConnectionController.class).in(Singleton.class);
        bind(StateMachineView.class).to(ConnectionController.class).in(Singleton.class);
    }

    @Override
    protected void bindConnectionContext() {
        // This ConnectionState is the socket-package type, not the state-package ConnectionState
        // used as the map key below.
        bind(ConnectionState.class).to(EmptyConnectionInfo.class).in(Singleton.class);
    }

    @Override
    protected void bindOutgoingConnection() {
        // Outgoing traffic from the profile goes through the COPE managed-profile connection.
        bind(OutgoingConnection.class).to(CopeManagedProfileOutgoingConnection.class).in(Singleton.class);
    }

    @Override
    protected void bindConnectivityManager() {
        bind(ConnectionHandler.class).to(CopeConnectionHandler.class).in(Singleton.class);
    }

    @Override
    protected void configureStateFactoryBinding(MapBinder<net.quaritor.comm.communication.state.ConnectionState, StateFactory> stateFactoryMapBinder) {
        //Not required
    }
}
