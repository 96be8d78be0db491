/*
 * Wires the communication layer: integer-keyed maps of server message handlers and message
 * factories, a map from connection state to state factory, a subclass-filled map of binary message
 * strategies, and singleton bindings for the state machine, queues, settings, scheduling, proxy
 * settings and services. configure runs these steps in a fixed sequence, and several steps are
 * protected methods so a subclass can swap one piece without redoing the rest. The two message map
 * binders are kept in fields and exposed by getters, so code running after
 * configureMessageHandlers and configureMessageProviders can add entries to the same maps.
 */
package net.quaritor.comm.communication.module;

import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;
import com.google.inject.multibindings.MapBinder;

import java.util.HashMap;
import java.util.Map;

import net.quaritor.comm.BinaryMessageStrategy;
import net.quaritor.comm.BinaryMessageType;
import net.quaritor.comm.CommBinaryMsg;
import net.quaritor.comm.CommContentSyncMsg;
import net.quaritor.comm.CommErrorMsg;
import net.quaritor.comm.CommFileSettingsMsg;
import net.quaritor.comm.CommGeneralReqMsg;
import net.quaritor.comm.CommPulseMsg;
import net.quaritor.comm.CommScriptMsg;
import net.quaritor.comm.CommType1Msg;
import net.quaritor.comm.CommType23Msg;
import net.quaritor.comm.CommType24Msg;
import net.quaritor.comm.CommType80Msg;
import net.quaritor.comm.CommType82Msg;
import net.quaritor.comm.DefaultTlsSettingsProvider;
import net.quaritor.comm.TlsSettingsProvider;
import net.quaritor.comm.communication.CommunicationCoordinator;
import net.quaritor.comm.communication.CommunicationManager;
import net.quaritor.comm.communication.CommunicationService;
import net.quaritor.comm.communication.DefaultCommunicationManager;
import net.quaritor.comm.communication.ProcessJobsStateController;
import net.quaritor.comm.communication.processing.IncomingMessageQueue;
import net.quaritor.comm.communication.processing.MCIncomingMessageQueue;
import net.quaritor.comm.communication.processing.MCMessageQueue;
import net.quaritor.comm.communication.processing.OutgoingConnection;
import net.quaritor.comm.communication.socket.DefaultConnectionState;
import net.quaritor.comm.communication.socket.MapMessageDecoder;
import net.quaritor.comm.communication.socket.MessageDecoder;
import net.quaritor.comm.communication.proxy.ApnProxySettings;
import net.quaritor.comm.communication.proxy.ProxySelector2;
import net.quaritor.comm.communication.proxy.WifiProxySettings;
import net.quaritor.comm.communication.state.ConnectionEventSink;
import net.quaritor.comm.communication.state.ConnectionNotifier;
import net.quaritor.comm.communication.state.ConnectionState;
import net.quaritor.comm.communication.state.StateFactory;
import net.quaritor.comm.communication.state.StateFactoryBinding;
import net.quaritor.comm.communication.state.StateMachine;
import net.quaritor.comm.communication.state.StateMachineContext;
import net.quaritor.comm.communication.state.StateMachineView;
import net.quaritor.comm.communication.state2.DisconnectedRetryStateFactory;
import net.quaritor.comm.communication.state2.DisconnectedState;
import net.quaritor.comm.communication.state2.DisconnectingStateFactory;
import net.quaritor.comm.communication.state.impl.EnrollingStateFactory;
import net.quaritor.comm.communication.state2.EnrollmentConnectingStateFactory;
import net.quaritor.comm.communication.state.impl.EnrollmentServerConnectingStateFactory;
import net.quaritor.comm.communication.state2.IdleStateFactory;
import net.quaritor.comm.connection.AckSettings;
import net.quaritor.comm.connection.InternalModeSettings;
import net.quaritor.comm.factory.DeviceInfoMessageFactory;
import net.quaritor.comm.factory.DirectoryInfoMessageFactory;
import net.quaritor.comm.factory.FileBlockMessageFactory;
import net.quaritor.comm.factory.FileInfoMessageFactory;
import net.quaritor.comm.factory.MessageFactory;
import net.quaritor.comm.factory.Type100MessageFactory;
import net.quaritor.comm.factory.Type34MessageFactory;
import net.quaritor.comm.handlers.BinaryMessageHandler;
import net.quaritor.comm.handlers.ContentSyncHandler;
import net.quaritor.comm.handlers.DeviceGeneralReqMessageHandler;
import net.quaritor.comm.handlers.DeviceInfoHandler;
import net.quaritor.comm.handlers.DirectoryInfoHandler;
import net.quaritor.comm.handlers.ErrorMessageHandler;
import net.quaritor.comm.handlers.FileBlockHandler;
import net.quaritor.comm.handlers.FileInfoHandler;
import net.quaritor.comm.handlers.PulseHandler;
import net.quaritor.comm.handlers.ScriptHandler;
import net.quaritor.comm.schedule.ConnectionScheduleManager;
import net.quaritor.comm.schedule.ScheduleSettings;
import net.quaritor.comm.support.CommSupport;
import net.quaritor.comm.support.DefaultCommSupport;
import net.quaritor.mobicontrol.CommMessageProviders;
import net.quaritor.mobicontrol.agent.ConnectionController;
import net.quaritor.mobicontrol.agent.ConnectionHandler;
import net.quaritor.mobicontrol.core.CoreService;
import net.quaritor.mobicontrol.handler.Type80MessageHandler;
import net.quaritor.mobicontrol.location.ServerMessageHandler;
import net.quaritor.mobicontrol.modules.BinderHolderModule;

/**
 * Guice module to configure the communication module, its components and support classes.
 */
public abstract class CommunicationBaseModule extends BinderHolderModule {

    /**
     * Null until configureMessageHandlers runs; configureFileMessageHandlers and the getter depend
     * on it being set first.
     */
    private MapBinder<Integer, ServerMessageHandler> mapBinderConfigureMessageHandlers;
    /**
     * Null until configureMessageProviders runs; this binder carries the CommMessageProviders
     * annotation, so its map is a separate key from any unannotated Integer-to-MessageFactory map.
     */
    private MapBinder<Integer, MessageFactory> mapBinderConfigureMessageProviders;

    /**
     * Returns null if called before configure has reached configureMessageHandlers.
     */
    public MapBinder<Integer, ServerMessageHandler> getMapBinderConfigureMessageHandlers() {
        return mapBinderConfigureMessageHandlers;
    }

    public MapBinder<Integer, MessageFactory> getMapBinderConfigureMessageProviders() {
        return mapBinderConfigureMessageProviders;
    }

    @Override
    protected void configure() {
        // Handler and provider maps are built first, which fills both binder fields before the
        // later subclass hooks in this sequence run.
        configureMessageHandlers();
        configureMessageProviders();
        bind(TlsSettingsProvider.class).to(DefaultTlsSettingsProvider.class);

        // Map binder keyed by ConnectionState and annotated with StateFactoryBinding; an override
        // of configureStateFactoryBinding decides which factory serves each state.
        configureStateFactoryBinding(MapBinder.newMapBinder(
                binder(),
                ConnectionState.class,
                StateFactory.class,
                StateFactoryBinding.class));

        // Empty map handed to the abstract hook for subclasses to fill, then bound as a single
        // instance; the anonymous TypeLiteral subclass keeps the generic type so only injection
        // points asking for this exact Map type receive it.
        final Map<BinaryMessageType, Class<? extends BinaryMessageStrategy>> commStrategies = new HashMap<BinaryMessageType, Class<? extends BinaryMessageStrategy>>();
        configureBinaryMessageStrategies(commStrategies);
        bind(new TypeLiteral<Map<BinaryMessageType, Class<? extends BinaryMessageStrategy>>>() {
        }).toInstance(commStrategies);

        bindConnectionContext();

        // These settings classes are bound to themselves as singletons, so every injection shares
        // one instance.
        bind(AckSettings.class).in(Singleton.class);
        bind(ScheduleSettings.class).in(Singleton.class);

        bind(InternalModeSettings.class).in(Singleton.class);

        bindStateMachine();

        bindOutgoingConnection();
        // The queue and decoder links carry no scope, so each injection gets whatever scope the
        // implementation class declares.
        bind(IncomingMessageQueue.class).to(MCIncomingMessageQueue.class);
        bind(MessageDecoder.class).to(MapMessageDecoder.class);

        bindCommunicationManager();

        bind(ConnectionScheduleManager.class).in(Singleton.class);

        bind(ScheduleSettings.class).in(Singleton.class);

        bind(CommunicationService.class).in(Singleton.class);

        // Singleton so the job state set through one injected controller is the state every other
        // holder of the controller sees.
        bind(ProcessJobsStateController.class).in(Singleton.class);
        bind(CommunicationCoordinator.class).in(Singleton.class);

        // The proxy selector and both proxy settings sources are single shared instances, so every
        // injection point reads the same objects.
        bind(ProxySelector2.class).in(Singleton.class);
        bind(ApnProxySettings.class).in(Singleton.class);
        bind(WifiProxySettings.class).in(Singleton.class);
        bind(CommSupport.class).to(DefaultCommSupport.class);

        // Binds CoreService to itself with no scope, making it one of this module's explicit
        // bindings.
        bind(CoreService.class);
        bindConnectivityManager();
    }

    /**
     * Binds the socket package's ConnectionState, a different type from the state-machine
     * ConnectionState imported above, hence the fully qualified name.
     */
    protected void bindConnectionContext() {
        bind(net.quaritor.comm.communication.socket.ConnectionState.class)
                .to(DefaultConnectionState.class)
                .in(Singleton.class);
    }

    /**
     * Protected so a subclass can replace only the manager implementation without touching the
     * rest of configure.
     */
    protected void bindCommunicationManager() {
        bind(CommunicationManager.class)
                .to(DefaultCommunicationManager.class)
                .in(Singleton.class);
    }

    /**
     * StateMachine is a singleton and both StateMachineContext and StateMachineView link to it, so
     * the context and view injected anywhere are that one state machine object.
     */
    protected void bindStateMachine() {
        bind(ConnectionEventSink.class)
                .to(ConnectionNotifier.class)
                .in(Singleton.class);
        bind(StateMachine.class)
                .in(Singleton.class);
        bind(StateMachineContext.class)
                .to(StateMachine.class)
                .in(Singleton.class);
        bind(StateMachineView.class)
                .to(StateMachine.class)
                .in(Singleton.class);
    }

    protected void configureMessageProviders() {
        // Keys line up with those in configureMessageHandlers; e.g. key 22 has
        // DeviceInfoMessageFactory here and DeviceInfoHandler there, while key 23 gets only a
        // provider in this class. Constructor references are bound as instances, while the factory
        // classes are built by Guice with their own dependencies. A subclass adding a key already
        // used here gets a duplicate-key error when the injector is built unless duplicates are
        // permitted on this binder.
        mapBinderConfigureMessageProviders = MapBinder.newMapBinder(binder(), Integer.class, MessageFactory.class, CommMessageProviders.class);

        // add message providers
        mapBinderConfigureMessageProviders.addBinding(23).toInstance(CommType23Msg::new);
        mapBinderConfigureMessageProviders.addBinding(22).to(DeviceInfoMessageFactory.class);
        mapBinderConfigureMessageProviders.addBinding(1).toInstance(CommType1Msg::new);
        mapBinderConfigureMessageProviders.addBinding(28).toInstance(CommScriptMsg::new);
        mapBinderConfigureMessageProviders.addBinding(24).toInstance(CommType24Msg::new);
        mapBinderConfigureMessageProviders.addBinding(34).to(Type34MessageFactory.class);
        mapBinderConfigureMessageProviders.addBinding(33).toInstance(CommBinaryMsg::new);
        mapBinderConfigureMessageProviders.addBinding(100).to(Type100MessageFactory.class);
        mapBinderConfigureMessageProviders.addBinding(25).to(FileBlockMessageFactory.class);
        mapBinderConfigureMessageProviders.addBinding(30).to(FileInfoMessageFactory.class);
        mapBinderConfigureMessageProviders.addBinding(31).to(DirectoryInfoMessageFactory.class);
        mapBinderConfigureMessageProviders.addBinding(21).toInstance(CommErrorMsg::new);
        mapBinderConfigureMessageProviders.addBinding(3).toInstance(CommPulseMsg::new);
        mapBinderConfigureMessageProviders.addBinding(80).toInstance(CommType80Msg::new);
        mapBinderConfigureMessageProviders.addBinding(81).toInstance(CommContentSyncMsg::new);
        mapBinderConfigureMessageProviders.addBinding(82).toInstance(CommType82Msg::new);
        mapBinderConfigureMessageProviders.addBinding(38).toInstance(CommGeneralReqMsg::new);
        mapBinderConfigureMessageProviders.addBinding(140).toInstance(CommFileSettingsMsg::new);
    }

    protected void configureMessageHandlers() {
        // The binder comes from getMessageHandlerBinder, inherited from BinderHolderModule; every
        // handler here is a singleton, so each key's handler object is shared across all messages
        // with that key.
        mapBinderConfigureMessageHandlers = getMessageHandlerBinder();
        mapBinderConfigureMessageHandlers.addBinding(22).to(DeviceInfoHandler.class).in(Singleton.class);
        mapBinderConfigureMessageHandlers.addBinding(28).to(ScriptHandler.class).in(Singleton.class);
        mapBinderConfigureMessageHandlers.addBinding(21).to(ErrorMessageHandler.class).in(Singleton.class);
        mapBinderConfigureMessageHandlers.addBinding(3).to(PulseHandler.class).in(Singleton.class);
        // Must stay after the field assignment above, because configureFileMessageHandlers adds to
        // the same binder through the field.
        configureFileMessageHandlers();
        mapBinderConfigureMessageHandlers.addBinding(80)
                .to(Type80MessageHandler.class)
                .in(Singleton.class);
        mapBinderConfigureMessageHandlers.addBinding(81)
                .to(ContentSyncHandler.class)
                .in(Singleton.class);
        mapBinderConfigureMessageHandlers.addBinding(33).to(BinaryMessageHandler.class).in(Singleton.class);
        mapBinderConfigureMessageHandlers.addBinding(38)
                .to(DeviceGeneralReqMessageHandler.class).in(Singleton.class);
    }

    /**
     * Groups the directory, file info and file block handlers so a subclass can override just
     * these three keys; an override that skips them leaves 31, 30 and 25 without a handler from
     * this class.
     */
    protected void configureFileMessageHandlers() {
        mapBinderConfigureMessageHandlers.addBinding(31).to(DirectoryInfoHandler.class).in(Singleton.class);
        mapBinderConfigureMessageHandlers.addBinding(30).to(FileInfoHandler.class).in(Singleton.class);
        mapBinderConfigureMessageHandlers.addBinding(25).to(FileBlockHandler.class).in(Singleton.class);
    }

    /**
     * Links OutgoingConnection to a single MCMessageQueue; a subclass can rebind it by overriding
     * this method.
     */
    protected void bindOutgoingConnection() {
        bind(OutgoingConnection.class).to(MCMessageQueue.class)
                .in(Singleton.class);
    }

    /**
     * Keys are state-machine ConnectionState values; factories come either from a class Guice
     * constructs or, for DISCONNECTING, from the DisconnectedState constructor reference used
     * directly as the StateFactory.
     */
    protected void configureStateFactoryBinding(final MapBinder<ConnectionState, StateFactory> binder) {
        binder.addBinding(ConnectionState.DISCONNECTED).to(IdleStateFactory.class);
        binder.addBinding(ConnectionState.CONNECTING).to(EnrollmentConnectingStateFactory.class);
        binder.addBinding(ConnectionState.CONNECTING_TO_ENROLLMENT_SERVER).to(EnrollmentServerConnectingStateFactory.class);
        binder.addBinding(ConnectionState.CONNECTED).to(DisconnectingStateFactory.class);
        binder.addBinding(ConnectionState.ENROLLING).to(EnrollingStateFactory.class);
        binder.addBinding(ConnectionState.DISCONNECTING).toInstance(DisconnectedState::new);
        binder.addBinding(ConnectionState.ENROLLED).to(DisconnectedRetryStateFactory.class);
    }

    /**
     * Configure binary message strategies that maps message type with binary messages interpreters.
     *
     * @param commStrategies the map of binary message types and binary message interpreters.
     */
    protected abstract void configureBinaryMessageStrategies(Map<BinaryMessageType, Class<? extends BinaryMessageStrategy>> commStrategies);

    /**
     * Links ConnectionHandler to a single ConnectionController; this is the last step of configure
     * and can be overridden by subclasses.
     */
    protected void bindConnectivityManager() {
        bind(ConnectionHandler.class).to(ConnectionController.class).in(Singleton.class);
    }
}
