package net.quaritor.comm.communication.state.impl;

import javax.inject.Inject;

import net.quaritor.comm.communication.processing.OutgoingConnection;
import net.quaritor.comm.communication.proxy.ProxySelector2;
import net.quaritor.comm.communication.socket.SocketConnector;
import net.quaritor.comm.communication.state.ConnectionEventSink;
import net.quaritor.comm.communication.state.ConnectionState;
import net.quaritor.comm.communication.state.State;
import net.quaritor.comm.communication.state.StateFactory;
import net.quaritor.comm.communication.state.StateMachineContext;
import net.quaritor.comm.communication.state2.ConnectingState;
import net.quaritor.comm.connection.AckSettings;
import net.quaritor.comm.connection.ServerKeys;
import net.quaritor.comm.connection.ServerList;
import net.quaritor.mobicontrol.ui.Messenger;
import net.quaritor.mobicontrol.strings.StringRetriever;

/**
 * {@link StateFactory} of the {@link ConnectionState#CONNECTING_TO_ENROLLMENT_SERVER} state: connects to
 * the stored (enrollment) server list, then goes on to {@link ConnectionState#ENROLLING}.
 */
public class EnrollmentServerConnectingStateFactory implements StateFactory {

    private final SocketConnector socketConnector;
    private final OutgoingConnection outgoingConnection;
    private final AckSettings connectionSettings;
    private final Messenger sslFailureHandler;
    private final ServerKeys serverListProvider;
    private final ProxySelector2 proxyProvider;
    private final StringRetriever eventFactory;

    @Inject
    EnrollmentServerConnectingStateFactory(final SocketConnector socketConnector, final OutgoingConnection outgoingConnection,
                                           final AckSettings connectionSettings, final Messenger sslFailureHandler,
                                           final ServerKeys serverListProvider, final ProxySelector2 proxyProvider,
                                           final StringRetriever eventFactory) {
        this.socketConnector = socketConnector;
        this.outgoingConnection = outgoingConnection;
        this.connectionSettings = connectionSettings;
        this.sslFailureHandler = sslFailureHandler;
        this.serverListProvider = serverListProvider;
        this.proxyProvider = proxyProvider;
        this.eventFactory = eventFactory;
    }

    @Override
    public State newStateInstance(final StateMachineContext stateMachine, final ConnectionEventSink eventListener) {
        return new EnrollmentServerConnectingState(stateMachine, outgoingConnection, connectionSettings, sslFailureHandler,
                serverListProvider, socketConnector, proxyProvider, eventFactory, eventListener);
    }

    private static final class EnrollmentServerConnectingState extends ConnectingState {

        EnrollmentServerConnectingState(final StateMachineContext stateMachine, final OutgoingConnection outgoingConnection,
                                        final AckSettings connectionSettings, final Messenger sslFailureHandler,
                                        final ServerKeys serverListProvider, final SocketConnector socketFactory,
                                        final ProxySelector2 proxyProvider, final StringRetriever eventFactory,
                                        final ConnectionEventSink eventListener) {
            super(stateMachine, outgoingConnection, connectionSettings, sslFailureHandler, serverListProvider, socketFactory,
                    proxyProvider, eventFactory, eventListener);
        }

        @Override
        protected void onConnected() {
            getStateMachine().switchState(ConnectionState.ENROLLING);
        }

        @Override
        protected ServerList createServerList() {
            return getServerListProvider().getServerList();
        }
    }
}
